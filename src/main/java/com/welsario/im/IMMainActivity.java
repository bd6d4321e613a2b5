/*
 * Shows the current user's group chats cached in the local database, and opens a RongIM group chat
 * when a row is tapped or when the screen is started with a group id. initView finds the views,
 * initListener wires the back button and row taps, and initAfterUI builds the adapter with no rows
 * and may jump straight into a chat. onResume reloads the rows from the database every time, so
 * the list is filled only there and picks up groups stored while another screen was in front. Row
 * taps and the start-up id both end in startGroupChat.
 */
package com.welsario.im;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.base.CommonAdapter;
import com.welsario.base.ViewHolder;
import com.welsario.db.ConversationGropEntity;
import com.welsario.model.UserInfoEntity;
import com.welsario.utils.StringUtils;
import com.welsario.wxy.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;

/**
 * 会话列表：当前用户的订单群聊（本地缓存的群组），点击进入群聊。
 * 带 int 参数 group_id 打开时直接进入该群聊。
 */
public class IMMainActivity extends BaseActivity {
    /**
     * Int extra: any value above zero makes initAfterUI open that group's chat at once, while a
     * missing extra reads as 0 and only the list is shown.
     */
    public static final String KEY_GROUP_ID = "group_id";

    private View mIvBack;
    private TextView mTvTitle;
    private ListView mLvConversation;
    private TextView mTvNoData;
    /**
     * Built in initAfterUI with no rows; onResume uses it directly, so initAfterUI has to run
     * before the first onResume.
     */
    private CommonAdapter<ConversationGropEntity> mAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_im_main);
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mLvConversation = (ListView) findViewById(R.id.lv_conversation);
        mTvNoData = (TextView) findViewById(R.id.tv_no_data);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mLvConversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds the list last loaded in onResume, so the position maps
                // straight to a stored group; a row whose group id is empty is dropped by
                // startGroupChat.
                ConversationGropEntity group = mAdapter.getItem(position);
                if (group != null) {
                    startGroupChat(group.getGroup_id(), group.getGroup_name());
                }
            }
        });
    }

    @Override
    protected void initAfterUI() {
        mTvTitle.setText("消息");
        // One circular option set is shared by every row, and the default user icon shows both
        // while loading and when the load fails.
        final ImageOptions options = new ImageOptions.Builder()
                .setCircular(true)
                .setLoadingDrawableId(R.drawable.usericon_default)
                .setFailureDrawableId(R.drawable.usericon_default)
                .build();
        mAdapter = new CommonAdapter<ConversationGropEntity>(this, null, R.layout.item_im_conversation) {
            @Override
            public void convertView(ViewHolder viewHolder, ConversationGropEntity itemData, int position) {
                ImageView ivIcon = viewHolder.getView(R.id.iv_conversation_icon);
                TextView tvName = viewHolder.getView(R.id.tv_conversation_name);
                if (itemData != null) {
                    tvName.setText(itemData.getGroup_name());
                    x.image().bind(ivIcon, getOtherIcon(itemData), options);
                }
            }
        };
        mLvConversation.setAdapter(mAdapter);

        // The id is turned into text to match the stored group_id, e.g. 42 becomes "42"; if no
        // local row is found the chat still opens, with an empty name.
        int groupId = getIntent().getIntExtra(KEY_GROUP_ID, 0);
        if (groupId > 0) {
            String groupName = "";
            ConversationGropEntity group = findLocalGroup(groupId + "");
            if (group != null) {
                groupName = group.getGroup_name();
            }
            startGroupChat(groupId + "", groupName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<ConversationGropEntity> groups = loadLocalGroups();
        mAdapter.updateDatas(groups);
        // loadLocalGroups never returns null, so isEmpty is safe here, and the two views are
        // switched so exactly one of them is visible.
        mTvNoData.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
        mLvConversation.setVisibility(groups.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 对方的头像：群里的导师头像，若就是自己的头像则用用户头像
     */
    private String getOtherIcon(ConversationGropEntity group) {
        // If the alumni icon equals the signed-in user's own icon, the group's user icon is shown
        // instead; a null alumni icon is returned as it is.
        String icon = group.getAlumni_user_icon_url();
        if (icon != null && icon.equals(UserInfoEntity.getInstance().getUser_icon_url())) {
            icon = group.getUser_icon_url();
        }
        return icon;
    }

    private List<ConversationGropEntity> loadLocalGroups() {
        List<ConversationGropEntity> groups = null;
        try {
            // Only rows stored for the current user's uuid, with the highest id first because the
            // true flag asks xUtils for descending order. A database error is printed and treated
            // as no rows, and a null result becomes an empty list, so callers never get null.
            groups = BaseApplication.getDb().selector(ConversationGropEntity.class)
                    .where("uuid", "=", UserInfoEntity.getInstance().getUuid())
                    .orderBy("id", true)
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groups == null ? new ArrayList<ConversationGropEntity>() : groups;
    }

    private ConversationGropEntity findLocalGroup(String groupId) {
        try {
            // Matches on group_id alone and returns the first row, or null when there is none or
            // the query throws.
            return BaseApplication.getDb().selector(ConversationGropEntity.class)
                    .where("group_id", "=", groupId)
                    .findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void startGroupChat(String groupId, String groupName) {
        // Null or empty ids stop here, so neither a bad row nor a bad start-up id reaches RongIM.
        if (StringUtils.isEmpty(groupId)) {
            return;
        }
        RongIM.getInstance().startGroupChat(this, groupId, groupName);
    }
}
