/*
 * Stand-in for the Leonids particle library's ParticleSystem (the library isn't served): a one-shot burst of the
 * drawable from the emitter view's centre, in random directions at speeds in the range (dp per millisecond),
 * fading out over the time to live, drawn on a layer over the activity's content that is removed afterwards.
 */
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private float speedMin;
    private float speedMax;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawable = activity.getDrawable(drawableRedId).mutate();
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        return this;
    }

    public void oneShot(View emitter, int numParticles) {
        ViewGroup root = activity.findViewById(android.R.id.content);
        int[] emitterAt = new int[2];
        int[] rootAt = new int[2];
        emitter.getLocationInWindow(emitterAt);
        root.getLocationInWindow(rootAt);
        float x = emitterAt[0] - rootAt[0] + emitter.getWidth() / 2f;
        float y = emitterAt[1] - rootAt[1] + emitter.getHeight() / 2f;
        float density = activity.getResources().getDisplayMetrics().density;
        int count = Math.min(numParticles, maxParticles);
        float[] dx = new float[count];
        float[] dy = new float[count];
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            double angle = random.nextDouble() * 2 * Math.PI;
            float speed = (speedMin + random.nextFloat() * (speedMax - speedMin)) * density;
            dx[i] = (float) Math.cos(angle) * speed;
            dy[i] = (float) Math.sin(angle) * speed;
        }
        float[] time = new float[1];
        int w = drawable.getIntrinsicWidth() / 2;
        int h = drawable.getIntrinsicHeight() / 2;
        View layer = new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                // Every burst fades out in this stub; Leonids fades particles only when setFadeOut
                // is called.
                drawable.setAlpha((int) (255 * (1 - time[0] / timeToLive)));
                for (int i = 0; i < count; i++) {
                    int px = (int) (x + dx[i] * time[0]);
                    int py = (int) (y + dy[i] * time[0]);
                    drawable.setBounds(px - w, py - h, px + w, py + h);
                    drawable.draw(canvas);
                }
            }
        };
        root.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ValueAnimator animator = ValueAnimator.ofFloat(0, timeToLive).setDuration(timeToLive);
        animator.addUpdateListener(a -> {
            time[0] = (float) a.getAnimatedValue();
            layer.invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                root.removeView(layer);
            }
        });
        animator.start();
    }
}
