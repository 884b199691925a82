/*
 * Paged CommentInfo response that adds three values beside the base class's page data: a
 * more-items flag, an unread-item count and a like total, each starting at false or zero until
 * set.
 */
package com.seldafen.idotravel.gui.models;

public class ResponseGetCommentList extends BaseResponseHasPaging<CommentInfo> {
    private boolean HasMore;

    private int TotalUnReadItemCount;
    private int TotalLike;

    /**
     * Named getHasMore rather than isHasMore; returns false when the flag was never set.
     */
    public boolean getHasMore() {
        return HasMore;
    }

    public void setHasMore(boolean hasMore) {
        HasMore = hasMore;
    }

    public int getTotalUnReadItemCount() {
        return TotalUnReadItemCount;
    }

    public void setTotalUnReadItemCount(int totalUnReadItemCount) {
        TotalUnReadItemCount = totalUnReadItemCount;
    }

    public int getTotalLike() {
        return TotalLike;
    }

    public void setTotalLike(int totalLike) {
        TotalLike = totalLike;
    }
}
