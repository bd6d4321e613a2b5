/*
 * Response type for the question home list, decoded by JsonResponseParser. Each QuestionHomeEntity
 * is a QuestionEntity extended with a free flag, a promotion image, and the hottest and latest
 * answers, each paired with the alumnus who gave it. Gson fills each pair from separate keys.
 */
package com.welsario.httpentity;

import com.welsario.model.AnswerEntity;
import com.welsario.model.AskAnswerAlumni;
import com.welsario.model.QuestionEntity;

import org.xutils.http.annotation.HttpResponse;

/**
 * 代理服务器返回的问答首页的数据
 */
@HttpResponse(parser = JsonResponseParser.class)
public class QuestionHomeListProxy extends HttpRespList<QuestionHomeListProxy.QuestionHomeEntity> {

    /**
     * Static, so Gson builds items without an enclosing proxy instance; all inherited
     * QuestionEntity fields come from the same JSON object.
     */
    public static class QuestionHomeEntity extends QuestionEntity {


        /**
         * An absent key leaves 0, which reads the same as a sent 0.
         */
        private int is_free;
        /**
         * The answer and its alumnus are separate fields; either can be null while the other is
         * set, so each needs its own check.
         */
        private AnswerEntity hottest_answer;
        private AskAnswerAlumni hottest_answer_alumni;
        private AnswerEntity latest_answer;
        private AskAnswerAlumni latest_answer_alumni;
        /**
         * Null when the question has no promotion image key.
         */
        private String promote_image;

        public String getPromote_image() {
            return promote_image;
        }

        public void setPromote_image(String promote_image) {
            this.promote_image = promote_image;
        }

        public AnswerEntity getLatest_answer() {
            return latest_answer;
        }

        public void setLatest_answer(AnswerEntity latest_answer) {
            this.latest_answer = latest_answer;
        }

        public AskAnswerAlumni getLatest_answer_alumni() {
            return latest_answer_alumni;
        }

        public void setLatest_answer_alumni(AskAnswerAlumni latest_answer_alumni) {
            this.latest_answer_alumni = latest_answer_alumni;
        }

        public AnswerEntity getHottest_answer() {
            return hottest_answer;
        }

        public void setHottest_answer(AnswerEntity hottest_answer) {
            this.hottest_answer = hottest_answer;
        }

        public AskAnswerAlumni getHottest_answer_alumni() {
            return hottest_answer_alumni;
        }

        public void setHottest_answer_alumni(AskAnswerAlumni hottest_answer_alumni) {
            this.hottest_answer_alumni = hottest_answer_alumni;
        }

        public int getIs_free() {
            return is_free;
        }

        public void setIs_free(int is_free) {
            this.is_free = is_free;
        }
    }

}
