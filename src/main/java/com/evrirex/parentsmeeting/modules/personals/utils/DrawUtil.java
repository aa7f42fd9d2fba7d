package com.evrirex.parentsmeeting.modules.personals.utils;

// @gen
public class DrawUtil {

    public static class DrawProperty {
        private String labelText;
        private int labelBackgroundColor;
        private int labelTextColor;
        private int labelStrokeColor;
        private int labelCornerRadius;
        private int labelTextSize;
        private int labelTextHeight;
        private int labelTextWidth;

        public String getLabelText() {
            return labelText;
        }

        public void setLabelText(String labelText) {
            this.labelText = labelText;
        }

        public int getLabelBackgroundColor() {
            return labelBackgroundColor;
        }

        public void setLabelBackgroundColor(int labelBackgroundColor) {
            this.labelBackgroundColor = labelBackgroundColor;
        }

        public int getLabelTextColor() {
            return labelTextColor;
        }

        public void setLabelTextColor(int labelTextColor) {
            this.labelTextColor = labelTextColor;
        }

        public int getLabelStrokeColor() {
            return labelStrokeColor;
        }

        public void setLabelStrokeColor(int labelStrokeColor) {
            this.labelStrokeColor = labelStrokeColor;
        }

        public int getLabelCornerRadius() {
            return labelCornerRadius;
        }

        public void setLabelCornerRadius(int labelCornerRadius) {
            this.labelCornerRadius = labelCornerRadius;
        }

        public int getLabelTextSize() {
            return labelTextSize;
        }

        public void setLabelTextSize(int labelTextSize) {
            this.labelTextSize = labelTextSize;
        }

        public int getLabelTextHeight() {
            return labelTextHeight;
        }

        public void setLabelTextHeight(int labelTextHeight) {
            this.labelTextHeight = labelTextHeight;
        }

        public int getLabelTextWidth() {
            return labelTextWidth;
        }

        public void setLabelTextWidth(int labelTextWidth) {
            this.labelTextWidth = labelTextWidth;
        }
    }
}
