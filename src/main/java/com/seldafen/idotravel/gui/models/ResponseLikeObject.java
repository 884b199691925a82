/*
 * Pairs an int id with a liked flag; the fields hold 0 and false until set.
 */
package com.seldafen.idotravel.gui.models;

public class ResponseLikeObject {

    private int Id;
    private boolean IsLiked;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public boolean isLiked() {
        return IsLiked;
    }

    public void setIsLiked(boolean isLiked) {
        IsLiked = isLiked;
    }


}
