package com.example.colorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class PushTest {
    @Test
    public void newTokenIsRegisteredWithTheContentApiAndMessagesAreLogged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service that FCM would call, as the manifest declares it.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        // Exactly one service may handle the messaging action.
        assertEquals(1, services.size());
        Class<?> declared = Class.forName(services.get(0).serviceInfo.name);
        // Built from the class name the manifest gives, so the test does not name the service
        // class.
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric.buildService(declared.asSubclass(FirebaseMessagingService.class)).create().get();

        service.onNewToken("token-123");
        String path = "/colornoirnotification/smallapiv2/service/add_new_user";
        // Registration goes out off the main thread; wait until the stub server holds the request.
        TestUtil.waitFor(() -> !StubServer.received(path).isEmpty());
        String body = StubServer.received(path).get(0).body;
        // Only the fixed start and end of the form body are checked; fields between them may vary.
        assertTrue(body, body.startsWith("first_name=Color&last_name=Noir&"));
        assertTrue(body, body.endsWith("category_id=NA&device_type=android&device_token=token-123"));

        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("title", "New pictures").build());
        // For a received message only the log entry is checked.
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseMessagingServ").stream().anyMatch(l -> l.msg.startsWith("onMessageReceived")));
    }
}
