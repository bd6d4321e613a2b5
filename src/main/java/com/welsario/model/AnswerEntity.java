/*
 * Represents one answer to a question: its text or media URLs, timing, like and play counts,
 * payment and purchase state, and the answering alumnus as an AskAnswerAlumni. Two fields, is_read
 * and play_status, are transient, which keeps them out of Java serialization and out of any
 * serializer that honours the keyword, so they hold client-side state only. The public constants
 * give names to integer codes; the rest of the class is getters and setters that copy values
 * unchanged.
 */
package com.welsario.model;

public class AnswerEntity {
    /**
     * Codes for the answer medium, numbered 1 to 3.
     */
    public static final int TYPE_VOICE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_RECORD = 3;
    /**
     * STATUS_FREE and STATUS_BUY share the value 1, and STATUS_NO_FREE and STATUS_NO_BUY share 0,
     * so a bare int cannot show which pair it belongs to. Compare is_free only with the FREE pair
     * and is_purchase only with the BUY pair.
     */
    public final static int STATUS_FREE = 1;
    public final static int STATUS_NO_FREE = 0;
    public final static int STATUS_BUY = 1;
    public final static int STATUS_NO_BUY = 0;


//    answer_id	Int	是	回答Id

    private int answer_id;
//    content	String	是	回答内容

    private String content;

    /**
     * Set independently of type; nothing in this class ties it to a particular answer medium.
     */
    private String amr_audio_url;
//    2.2.5.	type	Int	是	用何种方式进行回答: 1:文字  2.语音  3. 视频回答

    private int type;
//    2.2.6.	play_url	String	是	视频播放网址

    private String play_url;
//    2.2.7.	cover_img_url	String	是	视频的封面地址, 如果为空，那么设置为视频播放地址

    private String cover_img_url;
//    2.2.8.	fragment_url	String	是	视频的片段播放地址, 没有为空

    private String fragment_url;
//    2.2.9.	created_at	long	是	时间，秒级别

    private long created_at;
//    2.2.10.	duration	long	是	播放时长, 单位:秒

    private int duration;
//    2.2.11.	thumb_count	Int	是	点赞数量

    private int thumb_count;
//    2.2.12.	is_thumb	Int	是	是否被点赞:1.是    2.否

    private int is_thumb;
//    2.2.13.	upload_token	String	是	上传视频的标识符, 只要上传了视频就要传，如果是只是语音，就留空

    private String upload_token;
//    2.2.14.	order_status_code	Int	是	查看校友回答需要的费用，校友在设备文字提问时提问价格的支付状态。0:      未支付        1：已支付

    private int order_status_code;
//    2.2.15.	play_count	int	是	被播放次数

    private int play_count;

//      	answer_alumni	Obj	是	回答的校友信息

    private AskAnswerAlumni answer_alumni;

    private String answer_price;//	String	否	问题价格

    /**
     * Starts at 0, the same value as STATUS_NO_FREE, and keeps it until a value is supplied.
     */
    private int is_free = 0;//	int	是	1: 免费  2: 收费

    private int is_purchase;//	int	是	0:未购买 1:已经购买 设计者在创建回答的时候都是0


    public String getAnswer_question_content() {
        return answer_question_content;
    }

    public void setAnswer_question_content(String answer_question_content) {
        this.answer_question_content = answer_question_content;
    }

    private String answer_question_content;
    /**
     * Transient and starting false, so an answer rebuilt by a serializer that skips transient
     * fields reads as false until setIs_read(true) is called.
     */
    private transient boolean is_read = false;

    /**
     * Transient int starting at 0; no codes for it are declared here, so its meaning comes only
     * from the values callers pass to setPlay_status.
     */
    private transient int play_status;//播放状态


    public boolean is_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public int getAnswer_question_id() {
        return answer_question_id;
    }

    public void setAnswer_question_id(int answer_question_id) {
        this.answer_question_id = answer_question_id;
    }

    /**
     * Id of the answered question, kept next to answer_question_content.
     */
    private int answer_question_id;

    public String getAmr_audio_url() {
        return amr_audio_url;
    }

    public void setAmr_audio_url(String amr_audio_url) {
        this.amr_audio_url = amr_audio_url;
    }

    public int getPlay_status() {
        return play_status;
    }

    public void setPlay_status(int play_status) {
        this.play_status = play_status;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public String getAnswer_price() {
        return answer_price;
    }

    public void setAnswer_price(String answer_price) {
        this.answer_price = answer_price;
    }

    public AskAnswerAlumni getAnswer_alumni() {
        return answer_alumni;
    }

    public void setAnswer_alumni(AskAnswerAlumni answer_alumni) {
        this.answer_alumni = answer_alumni;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public int getOrder_status_code() {
        return order_status_code;
    }

    public void setOrder_status_code(int order_status_code) {
        this.order_status_code = order_status_code;
    }

    public String getUpload_token() {
        return upload_token;
    }

    public void setUpload_token(String upload_token) {
        this.upload_token = upload_token;
    }

    public int getIs_thumb() {
        return is_thumb;
    }

    public void setIs_thumb(int is_thumb) {
        this.is_thumb = is_thumb;
    }

    public int getThumb_count() {
        return thumb_count;
    }

    public void setThumb_count(int thumb_count) {
        this.thumb_count = thumb_count;
    }

    public String getCover_img_url() {
        return cover_img_url;
    }

    public void setCover_img_url(String cover_img_url) {
        this.cover_img_url = cover_img_url;
    }

    public String getFragment_url() {
        return fragment_url;
    }

    public void setFragment_url(String fragment_url) {
        this.fragment_url = fragment_url;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * No range check is done, so any int, negative values included, is stored as given.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(int answer_id) {
        this.answer_id = answer_id;
    }

    public int getIs_purchase() {
        return is_purchase;
    }

    public void setIs_purchase(int is_purchase) {
        this.is_purchase = is_purchase;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
