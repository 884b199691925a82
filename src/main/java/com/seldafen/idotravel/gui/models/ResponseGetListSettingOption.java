/*
 * Paged list whose elements are the nested SettingOption type, so the element class is declared
 * inside the response that carries it.
 */
package com.seldafen.idotravel.gui.models;

public class ResponseGetListSettingOption extends BaseResponseHasPaging<ResponseGetListSettingOption.SettingOption> {

    /**
     * Static nested, so options can be created without an enclosing response; each pairs an int id
     * and a name with two independent flags.
     */
    public static class SettingOption {
        private int NotifyOptionId;
        private String Name;
        private boolean IsPush;
        private boolean IsSelected;

        public int getNotifyOptionId() {
            return NotifyOptionId;
        }

        public void setNotifyOptionId(int notifyOptionId) {
            NotifyOptionId = notifyOptionId;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public boolean getIsPush() {
            return IsPush;
        }

        public void setIsPush(boolean isPush) {
            IsPush = isPush;
        }

        /**
         * The push flag is read through getIsPush while this one uses isSelected; both flags
         * default to false until set.
         */
        public boolean isSelected() {
            return IsSelected;
        }

        public void setIsSelected(boolean isSelected) {
            IsSelected = isSelected;
        }

    }

}
