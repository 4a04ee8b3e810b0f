/*
 * Schedules and cancels a repeating RTC_WAKEUP alarm that sends an explicit broadcast back to
 * AlarmRecieve, starting at a food booking's date and time. setAlarm and cancelAlarm each build
 * the PendingIntent from the same class, request code 0 and flags 0, so the system sees one
 * pending broadcast: cancelAlarm removes what setAlarm registered, and a second setAlarm replaces
 * the first.
 */
package com.norrevik.posmobile.receive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrevik.posmobile.model.DmOrderFoodbook;
import com.norrevik.posmobile.util.DateTimeUtil;

import java.util.Calendar;

public class AlarmRecieve extends BroadcastReceiver{
    private static final String TAG = AlarmRecieve.class.getName();
    @Override
    public void onReceive(Context context, Intent intent) {

    }


    public void setAlarm(Context context, DmOrderFoodbook mDmOrderFoodbook){
        // An alarm is set only for bookings that have booking info and a people count of zero or
        // less; otherwise nothing is scheduled and any earlier alarm stays as it was.
        if(mDmOrderFoodbook.getmDmBookingInfo()!=null
                    &&mDmOrderFoodbook.getmDmBookingInfo().getNumpeople()<=0) {
            Calendar calendar = Calendar.getInstance();
            // Hour and minute are overwritten next, but seconds and milliseconds stay as parsed
            // from the booking date string.
            calendar.setTime(DateTimeUtil.paserDate(mDmOrderFoodbook.getmDmBookingInfo().getBookDate()));
            calendar.set(Calendar.HOUR_OF_DAY,mDmOrderFoodbook.getmDmBookingInfo().getHour());
            calendar.set(Calendar.MINUTE,mDmOrderFoodbook.getmDmBookingInfo().getMinute());

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context,AlarmRecieve.class);
            PendingIntent pi = PendingIntent.getBroadcast(context,0,intent,0);


            // Repeats every 10*60*1000 = 600000 ms (10 minutes), with the first firing at the
            // booking time.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),10*DateTimeUtil.MINUTE,pi);
        }
    }

    public void cancelAlarm(Context context){
        Intent intent = new Intent(context,AlarmRecieve.class);
        PendingIntent pi = PendingIntent.getBroadcast(context,0,intent,0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pi);

    }
}
