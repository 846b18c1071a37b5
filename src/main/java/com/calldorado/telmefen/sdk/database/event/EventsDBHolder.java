/*
 * Declares the Room database type that hands out the EventsDao.
 */
package com.calldorado.telmefen.sdk.database.event;

import androidx.room.RoomDatabase;

import dao.EventsDao;

public abstract class EventsDBHolder extends RoomDatabase {
   public abstract EventsDao eventsDao();
}
