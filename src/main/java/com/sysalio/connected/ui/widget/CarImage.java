package com.sysalio.connected.ui.widget;

import com.sysalio.connected.internal.ui.RhmiPropertyType;
import com.sysalio.connected.internal.ui.widget.AbstractBuilder;

/**
 * An image on the car: either image data sent by the app (image model) or an image of the image
 * database (image id model).
 */
public class CarImage extends CarWidget {

    private final int mModelId;

    /**
     * @param builder the builder holding the ids
     */
    protected CarImage(Builder builder) {
        super(builder.getId(), builder.getText(), builder.getProperties());
        mModelId = builder.mModelId;
    }

    /**
     * Shows image data (PNG or JPEG bytes).
     *
     * @param image the image data
     */
    public void setImage(byte[] image) {
        getRhmiAdapterWrapper().updateImageModel(mModelId, image);
    }

    /**
     * Shows an image of the image database (or a preinstalled one).
     *
     * @param imageId the image id
     */
    public void setImage(int imageId) {
        getRhmiAdapterWrapper().updateImageIdModel(mModelId, imageId);
    }

    /**
     * @param width the width in pixels
     */
    public void setWidth(int width) {
        setProperty(RhmiPropertyType.WIDTH, width);
    }

    /**
     * @param height the height in pixels
     */
    public void setHeight(int height) {
        setProperty(RhmiPropertyType.HEIGHT, height);
    }

    @Override
    public String toDebugString() {
        return super.toDebugString() + " model = " + mModelId + "\n";
    }

    /**
     * {@link Builder Builder}-Class for {@link CarImage CarImage} widgets.
     */
    public static class Builder extends AbstractBuilder<Builder> {
        private int mModelId;

        /**
         * @param val the id of the image model or image id model
         * @return this builder
         */
        public Builder model(int val) {
            mModelId = val;
            return this;
        }

        @Override
        public CarImage build() {
            return new CarImage(this);
        }

        @Override
        protected Builder getThis() {
            return this;
        }
    }
}
