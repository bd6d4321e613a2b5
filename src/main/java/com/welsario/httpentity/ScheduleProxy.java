/*
 * Typed response for a schedule request. The xUtils annotation names JsonResponseParser as its
 * parser, and Schedule is the type argument handed to HttpResp.
 */
package com.welsario.httpentity;

import com.welsario.model.ScheduleEntity;
import com.welsario.model.WeekSchedule;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ScheduleProxy extends HttpResp<ScheduleProxy.Schedule> {

    /**
     * Holds a calendar list and a weekly pattern, the same pair ServiceDetail carries. Either one
     * stays null until its setter runs.
     */
    public static class Schedule {
        private List<ScheduleEntity> calendar;
        private WeekSchedule weekly;

        public List<ScheduleEntity> getCalendar() {
            return calendar;
        }

        public void setCalendar(List<ScheduleEntity> calendar) {
            this.calendar = calendar;
        }

        public WeekSchedule getWeekly() {
            return weekly;
        }

        public void setWeekly(WeekSchedule weekly) {
            this.weekly = weekly;
        }
    }

}
