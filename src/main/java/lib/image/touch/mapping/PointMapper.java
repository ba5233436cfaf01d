package lib.image.touch.mapping;

import com.nordavia.libfuncview.masicview.SgImageView;

/**
 * Maps a touch point of a view to a pixel of the image it shows. A point dragged outside the view
 * is held at the view's edge, and one outside the picture maps to the picture's nearest edge.
 */
public class PointMapper {

    private final int viewWidth, viewHeight, imageWidth, imageHeight;

    private PointMapper(Builder builder) {
        viewWidth = builder.viewWidth;
        viewHeight = builder.viewHeight;
        imageWidth = builder.imageWidth;
        imageHeight = builder.imageHeight;
    }

    /** location tells where the image sits in the view now (left, top, shown width). */
    public float[] mapToImage(float x, float y, SgImageView.ImageLocation location) {
        float ratio = location.getSourceWidth() / location.getScaledWidth();
        float imageX = (clamp(x, viewWidth) - location.getLeft()) * ratio;
        float imageY = (clamp(y, viewHeight) - location.getTop()) * ratio;
        return new float[]{clamp(imageX, imageWidth), clamp(imageY, imageHeight)};
    }

    private static float clamp(float value, int max) {
        return Math.max(0, Math.min(max, value));
    }

    public static class Builder {
        private int viewWidth, viewHeight, imageWidth, imageHeight;

        public Builder setViewWidth(int viewWidth) {
            this.viewWidth = viewWidth;
            return this;
        }

        public Builder setViewHeight(int viewHeight) {
            this.viewHeight = viewHeight;
            return this;
        }

        public Builder setImageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
            return this;
        }

        public Builder setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
            return this;
        }

        public PointMapper build() {
            return new PointMapper(this);
        }
    }
}
