/*
 * Response for one service. ServiceDetail extends Service with an Alumni, a list of bonus items,
 * and the same calendar and weekly schedule pair that ScheduleProxy.Schedule holds. HttpResp
 * carries it, with JsonResponseParser named as the parser. ServiceDetailListRespProxy,
 * SchoolInfoProxy and SearchResultRespProxy reuse it as a list element.
 */
package com.welsario.httpentity;

import com.welsario.model.Alumni;
import com.welsario.model.Bonus;
import com.welsario.model.ScheduleEntity;
import com.welsario.model.Service;
import com.welsario.model.WeekSchedule;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class ServiceDetailRespProxy extends HttpResp<ServiceDetailRespProxy.ServiceDetail> {
    public static class ServiceDetail extends Service{
        private Alumni alumni;
        private List<Bonus> bonus_item;

        public List<Bonus> getBonus_item() {
            return bonus_item;
        }

        public void setBonus_item(List<Bonus> bonus_item) {
            this.bonus_item = bonus_item;
        }

        public Alumni getAlumni() {
            return alumni;
        }

        public void setAlumni(Alumni alumni) {
            this.alumni = alumni;
        }

        /**
         * Declared after the methods above but part of the same object; it is null until
         * setCalendar runs.
         */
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
