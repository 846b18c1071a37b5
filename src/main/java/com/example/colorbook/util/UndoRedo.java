/*
 * Holds one history entry: a type string plus either a bitmap snapshot or a raw LinkedHashMap,
 * depending on which constructor built it. Fields are public and also have setters, so either can
 * be replaced later.
 */
package com.example.colorbook.util;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;

public class UndoRedo {

        String type;
        public Bitmap bitmap;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Leaves linkedHashMap null, so readers of this entry must use the bitmap.
         */
        public UndoRedo(String type, Bitmap bitmap){
            this.type=type;
            this.bitmap=bitmap;


        }

        /**
         * Leaves bitmap null. The map is a raw type, so its contents are unchecked and callers
         * must cast.
         */
        public UndoRedo(String type, LinkedHashMap linkedHashMap){
            this.type=type;
            this.linkedHashMap=linkedHashMap;
        }
        public LinkedHashMap linkedHashMap;

        public LinkedHashMap getLinkedHashMap() {
            return linkedHashMap;
        }

        public void setLinkedHashMap(LinkedHashMap linkedHashMap) {
            this.linkedHashMap = linkedHashMap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }


}
