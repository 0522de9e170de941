/*
 * Image helpers that convert any AWT Image into a BufferedImage and resize a BufferedImage to fit
 * a box while keeping its proportions. Both draw into a new ARGB image through a Graphics2D that
 * is disposed afterwards.
 */
package com.garsazo.robomail.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * ImageUtils class.
 */
public class ImageUtils {

    public static BufferedImage toBufferedImage(Image image) {

        // An image that is already buffered is returned as the same object, not copied, so later
        // changes affect the caller's image.
        if (image instanceof BufferedImage) {
            return (BufferedImage)image;
        }

        // Create a buffered image with an alpha channel
        BufferedImage bimage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);

        // Paint the image onto the buffered image
        Graphics2D g = bimage.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();

        return bimage;
    }

    // creates a resized version of the passed image, keeping its aspect ratio
    public static BufferedImage scaleToFit(BufferedImage img, int newWidth, int newHeight) {

        double matchWidth = newWidth * 1.0 / img.getWidth();
        double matchHeight = newHeight * 1.0 / img.getHeight();
        double resizeFactor = matchWidth;

        // The smaller ratio wins so both sides fit: a 400x200 image fitted into 100x100 gives
        // ratios 0.25 and 0.5, so the factor is 0.25 and the result is 100x50.
        if (matchHeight < resizeFactor) {
            resizeFactor = matchHeight;
        }

        // The casts truncate. A side that scales below one pixel becomes 0, and the BufferedImage
        // constructor then throws an IllegalArgumentException.
        int finalWidth = (int) (img.getWidth() * resizeFactor);
        int finalHeight = (int) (img.getHeight() * resizeFactor);

        BufferedImage resizedImage = new BufferedImage(finalWidth, finalHeight, BufferedImage.TYPE_INT_ARGB_PRE);

        Graphics2D g2d = resizedImage.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.drawImage(img, 0, 0, finalWidth, finalHeight, null);
        g2d.dispose();
        return resizedImage;
    }
}
