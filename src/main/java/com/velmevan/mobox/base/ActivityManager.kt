package com.velmevan.mobox.base

import android.app.Activity

/** The open activities, so that one can close all but the home screen. */
class ActivityManager private constructor() {

    private val activities = ArrayList<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun finishOthersActivity(cls: Class<*>) {
        // Iterates over a copy so that removeActivity calls cannot change the list mid-loop.
        for (activity in ArrayList(activities)) {
            // Compares exact classes, so an instance of a subclass of cls is finished too.
            if (activity.javaClass != cls) activity.finish()
        }
    }

    companion object {
        private val instance = ActivityManager()

        fun getInstance() = instance
    }
}
