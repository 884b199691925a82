/*
 * Holds one comment: author details, rating, message, status, a ParentType and ParentId, child
 * comments and attached photos. Children holds nested CommentInfo objects, so a thread forms a
 * tree of the same type. getThumbnailPhotos and getFullPhotos walk Photo4Reviews in order and
 * collect one URL per photo into a new list on each call.
 */
package com.seldafen.idotravel.gui.models;

import com.seldafen.idotravel.gui.activities.Constant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Being Serializable, it can only be written whole if every nested CommentInfo and each
 * Photo4Reviews element is serializable too.
 */
public class CommentInfo implements Serializable {
    private Constant.ParentType ParentType;
    private int CommentId;
    private int MemberId;
    private String MemberName;
    private String MemberAvatar;
    private int ParentId;
    private float Rating;
    private String Message;
    private int StatusId;
    /**
     * Set separately from Children; nothing here keeps it equal to Children.size().
     */
    private int ChildCommentCount;
    private List<CommentInfo> Children;
    /**
     * The field shares its name with its element type; the methods below write this.Photo4Reviews
     * for the field, while a bare Photo4Reviews in a declaration names the type.
     */
    private List<Photo4Reviews> Photo4Reviews;
    /**
     * Held as a raw string; no date format is parsed here.
     */
    private String CreatedAt;
    private String MemberFirstName;
    private String MemberLastName;

    /**
     * Initialize a new instance of CommentInfo.
     */
    public CommentInfo() {
    }

    public Constant.ParentType getParentType() {
        return ParentType;
    }

    public void setParentType(Constant.ParentType parentType) {
        ParentType = parentType;
    }

    /**
     * Get or Set CommentId
     */
    public int getCommentId() {
        return CommentId;
    }

    public void setCommentId(int value) {
        CommentId = value;
    }

    /**
     * Get or Set MemberId
     */
    public int getMemberId() {
        return MemberId;
    }

    public void setMemberId(int value) {
        MemberId = value;
    }

    /**
     * Get or Set MemberName
     */
    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String value) {
        MemberName = value;
    }

    /**
     * Get or Set MemberAvatar
     */
    public String getMemberAvatar() {
        return MemberAvatar;
    }

    public void setMemberAvatar(String value) {
        MemberAvatar = value;
    }

    /**
     * Get or Set ParentId
     */
    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int value) {
        ParentId = value;
    }

    /**
     * Get or Set Rating
     */
    public float getRating() {
        return Rating;
    }

    public void setRating(float value) {
        Rating = value;
    }

    /**
     * Get or Set Message
     */
    public String getMessage() {
        return Message;
    }

    public void setMessage(String value) {
        Message = value;
    }

    /**
     * Get or Set StatusId
     */
    public int getStatusId() {
        return StatusId;
    }

    public void setStatusId(int value) {
        StatusId = value;
    }

    /**
     * Get or Set ChildCommentCount
     */
    public int getChildCommentCount() {
        return ChildCommentCount;
    }

    public void setChildCommentCount(int value) {
        ChildCommentCount = value;
    }

    /**
     * Get or Set Children
     */
    public List<CommentInfo> getChildren() {
        return Children;
    }

    /**
     * Keeps the given list itself, so later changes by the caller show through getChildren.
     */
    public void setChildren(List<CommentInfo> children) {
        Children = children;
    }

    /**
     * Get or Set Photo4Reviews
     */
    public List<Photo4Reviews> getPhoto4Reviews() {
        return Photo4Reviews;
    }

    public void setPhoto4Reviews(List<Photo4Reviews> photo4Reviews) {
        Photo4Reviews = photo4Reviews;
    }

    /**
     * Returns a new list on each call, empty when Photo4Reviews is null; with two photos it holds
     * their two thumbnail URLs in the same order.
     */
    public List<String> getThumbnailPhotos() {
        List<String> thumbnails = new ArrayList<String>();
        if (this.Photo4Reviews != null) {
            for (Photo4Reviews photo4Reviews : this.Photo4Reviews) {
                // Each element's URL is added as is, so a null URL becomes a null entry.
                thumbnails.add(photo4Reviews.getThumbnailUrl());
            }
        }
        return thumbnails;
    }

    /**
     * Same walk as getThumbnailPhotos but collecting getPhotoUrl, so the two lists line up by
     * index: entry 0 of each comes from the first photo.
     */
    public List<String> getFullPhotos() {
        List<String> photos = new ArrayList<String>();
        if (this.Photo4Reviews != null) {
            for (Photo4Reviews photo4Reviews : this.Photo4Reviews) {
                photos.add(photo4Reviews.getPhotoUrl());
            }
        }
        return photos;
    }

    public String getCreatedAt() {
        return CreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        CreatedAt = createdAt;
    }

    public String getMemberFirstName() {
        return MemberFirstName;
    }

    public void setMemberFirstName(String memberFirstName) {
        MemberFirstName = memberFirstName;
    }

    public String getMemberLastName() {
        return MemberLastName;
    }

    public void setMemberLastName(String memberLastName) {
        MemberLastName = memberLastName;
    }
}
