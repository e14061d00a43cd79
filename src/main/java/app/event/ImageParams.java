/*
 * Carries a list of image URL strings and a position, optionally with ImgInfo entries; the shorter
 * constructors default to not cacheable and retry count -1. Only the three-argument form sets
 * imgInfos, so the others leave it null.
 */
package app.event;

import com.jalrabex.domain.ImgInfo;

import java.util.ArrayList;

public class ImageParams extends BaseParams{
    public ArrayList<String> imageUrls = null;
    public int position = -1;
    public ArrayList<ImgInfo> imgInfos = null;

    public ImageParams(ArrayList<String> imageUrls, int position){
        this(imageUrls, position, false, -1);
    }

    public ImageParams(ArrayList<String> imageUrls, int position, boolean cacheable, int retryCount) {
        super(cacheable, retryCount);
        this.imageUrls = imageUrls;
        this.position = position;
    }

    public ImageParams(ArrayList<String> imageUrls, int position, ArrayList<ImgInfo> imgInfos) {
        this(imageUrls, position, false, -1);
        this.imgInfos = imgInfos;
    }
}
