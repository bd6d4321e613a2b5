/*
 * Response type for question tags, decoded by JsonResponseParser: a category array plus a map from
 * string keys to tag lists.
 */
package com.welsario.httpentity;

import com.welsario.model.QuestionTag;

import java.util.List;
import java.util.Map;

import org.xutils.http.annotation.HttpResponse;

/**
 * 代理服务器返回的提问标签数据
 */
@HttpResponse(parser = JsonResponseParser.class)
public class QuestionTagProxy extends HttpResp<QuestionTagProxy.QuestionTagEntity> {

    public class QuestionTagEntity {
        private String[] category;
        /**
         * Gson uses each JSON object key as a map key; nothing here checks that the keys match the
         * category entries.
         */
        private Map<String, List<QuestionTag>> tags;

        public String[] getCategory() {
            return category;
        }

        public void setCategory(String[] category) {
            this.category = category;
        }

        public Map<String, List<QuestionTag>> getTags() {
            return tags;
        }

        public void setTags(Map<String, List<QuestionTag>> tags) {
            this.tags = tags;
        }
    }
}
