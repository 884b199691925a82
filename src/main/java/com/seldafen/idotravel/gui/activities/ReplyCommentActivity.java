/*
 * Shows a reply screen for a comment. The launching intent carries the parent comment, a reply
 * flag and a parent type, which are handed to a new ReplyCommentFragment before it is pushed as
 * the screen's content.
 */
package com.seldafen.idotravel.gui.activities;

import android.os.Bundle;

import com.seldafen.idotravel.R;
import com.seldafen.idotravel.gui.fragments.ReplyCommentFragment;
import com.seldafen.idotravel.gui.models.CommentInfo;

public class ReplyCommentActivity extends BasePickupImageActivity {
    public static final String TAG = ReplyCommentActivity.class.getSimpleName();
    public static final String EXTRA_COMMENT = "extra_comment";
    public static final String EXTRA_COMMENT_IS_REPLY = "is_reply";
    public static final String EXTRA_COMMENT_TYPE = "extra_comment_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_reply_comment);

        // Missing extras give a null comment and type and a false reply flag, and the fragment
        // receives them unchanged.
        CommentInfo comment = (CommentInfo) getIntent().getSerializableExtra(EXTRA_COMMENT);
        boolean isReply = getIntent().getBooleanExtra(EXTRA_COMMENT_IS_REPLY, false);
        Constant.ParentType commentType = (Constant.ParentType) getIntent().getSerializableExtra(EXTRA_COMMENT_TYPE);

        ReplyCommentFragment replyCommentFragment = new ReplyCommentFragment();
        replyCommentFragment.setParentCommentInfo(comment);
        replyCommentFragment.setIsRepyComment(isReply);
        replyCommentFragment.setCommentType(commentType);

        pushFragmentWithoutAnimation(replyCommentFragment, true);
    }

    @Override
    protected int getFragmentContainerResId() {
        // The base class is told that this view holds the fragments pushed onto it.
        return R.id.container;
    }
}
