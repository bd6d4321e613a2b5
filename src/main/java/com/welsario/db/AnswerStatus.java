package com.welsario.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Stores one read state per row, persisted by xUtils under the table name AnswerStatus. Column
 * names match the field names.
 */
@Table(name = "AnswerStatus")
public class AnswerStatus {
    // 开启自增长
    @Column(name = "_id", isId = true)
    private int _id;
    @Column(name = "uuid")
    private String uuid;
    @Column(name = "answer_id")
    private int answer_id;

    /**
     * Only 0 and 1 are meaningful. A newly built object counts as unread until setIs_read(1) is
     * called before saving.
     */
    @Column(name = "is_read")
    private int is_read = 0; // 0未读1已读

    /**
     * @return the _id
     */
    public int get_id() {
        return _id;
    }

    /**
     * @param _id the _id to set
     */
    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * @return the uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * @param uuid the uuid to set
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * @return the is_read
     */
    public int getIs_read() {
        return is_read;
    }

    /**
     * @param is_read the is_read to set
     */
    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    /**
     * @return the answer_id
     */
    public int getAnswer_id() {
        return answer_id;
    }

    /**
     * @param answer_id the answer_id to set
     */
    public void setAnswer_id(int answer_id) {
        this.answer_id = answer_id;
    }
}
