/*
 * Room database base class; Room supplies the implementation, and statsDao() returns its EventDao.
 */
package com.pelririx.android.stats.storage

import androidx.room.RoomDatabase
import stats.EventDao

abstract class StatsDatabase: RoomDatabase() {
    abstract fun statsDao(): EventDao
}
