package com.seldafen.idotravel.gui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Comment list of a detail screen. It also remembers the comment row whose replies the user
 * opened last, so that row can be refreshed on return.
 */
public class CommentExpandableLayout extends ExpandableListItemLayout {

    private View mRepliedCommentView;

    public CommentExpandableLayout(Context context) {
        super(context);
    }

    public CommentExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getRepliedCommentView() {
        return mRepliedCommentView;
    }

    public void setRepliedCommentView(View repliedCommentView) {
        mRepliedCommentView = repliedCommentView;
    }
}
