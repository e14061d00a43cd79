/*
 * Builds Drafts records from editor fields and either saves them through DraftAndTagDao or keeps
 * one in memory as the current draft; it also compresses the images named in a draft's image
 * string and later deletes the compressed copies. Picture lists are encoded as the comma-joined
 * paths, a semicolon, then the comma-joined picture texts, and compressImages reads back only the
 * part before the semicolon. The manager is a lazily created singleton, so its image-path list,
 * current draft and cached-file list last as long as the instance. compressImages must run before
 * deleteCachedFiles for there to be anything to delete.
 */
package app.store;

import com.jalrabex.JalraBexApp;
import android.content.Context;

import com.jalrabex.db.DraftAndTagDao;
import com.jalrabex.domain.Drafts;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.NewImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DraftManager {

    private static DraftManager instance;

    private Drafts draft;

    /**
     * Result paths from compressImages, kept so deleteCachedFiles can remove them.
     */
    private ArrayList<String> cachedFiles = new ArrayList<>();


    /**
     * The context argument is not used; the same instance is returned after the first call.
     */
    public static DraftManager getInstance(Context context) {
        if (instance == null) {
            instance = new DraftManager();
        }

        return instance;
    }

    /**
     * Held by reference: setImagePaths replaces the list object and getImagePaths hands it out, so
     * callers share and can change it, and clearImagePaths empties whichever list is current.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();

    public ArrayList<String> getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    public void clearImagePaths() {
        imagePaths.clear();
    }

    /**
     * Encodes the picture lists and saves a new Drafts record through a DraftAndTagDao built on
     * the application instance; imgExist fills the image-ids field and tag becomes 1 or 0.
     */
    public void saveDraftWithImages(String id, String boardId, String title, String content, List<String> picturesList, List<String> picturesTextList, String tags, boolean tag, String imgExist, String synchronize, String gid, String cid) {
        StringBuilder pictures = new StringBuilder();
        StringBuilder picturesText = new StringBuilder();
        String text = "";
        // Both lists must be non-empty, otherwise images is stored as the empty string. The loop
        // runs over picturesList's size and indexes picturesTextList with it, so the text list
        // needs at least as many entries.
        if(HuRunUtils.isNotEmpty(picturesList) && HuRunUtils.isNotEmpty(picturesTextList)){
            for (int i = 0; i < picturesList.size(); i++) {
                pictures.append(picturesList.get(i));
                picturesText.append(picturesTextList.get(i));
                // Commas go between items only, never after the last one.
                if (i != picturesList.size() - 1) {
                    pictures.append(",");
                    picturesText.append(",");
                }
            }
            // Example: paths [a, b] and texts [x, y] give "a,b;x,y".
            text = pictures.toString() + ";" + picturesText.toString();
        }

        Drafts drafts = new Drafts();
        drafts.setId(id);
        drafts.setBoardId(boardId);
        drafts.setTitle(title);
        drafts.setContent(content);
        drafts.setImages(text);
        drafts.setTags(tags);
        drafts.setTag(tag ? 1 : 0);
        drafts.setImageIds(imgExist);
        drafts.setGid(gid);
        drafts.setSynchronize(synchronize);
        drafts.setCid(cid);
        DraftAndTagDao draftAndTagDao = new DraftAndTagDao(JalraBexApp.getAppInstance());
        draftAndTagDao.saveDraft(drafts);
    }

    /**
     * Same as saveDraftWithImages, but takes an images string that is already encoded and stores
     * it unchanged.
     */
    public void saveDraftPlain(String id, String boardId, String title, String content, String images, String tags, boolean tag, String imgExist, String synchronizeItems, String gid, String cid) {
        Drafts draft = new Drafts();
        draft.setId(id);
        draft.setBoardId(boardId);
        draft.setTitle(title);
        draft.setContent(content);
        draft.setImages(images);
        draft.setTags(tags);
        draft.setTag(tag ? 1 : 0);
        draft.setImageIds(imgExist);
        draft.setSynchronize(synchronizeItems);
        draft.setGid(gid);
        draft.setCid(cid);
        DraftAndTagDao draftAndTagDao = new DraftAndTagDao(JalraBexApp.getAppInstance());
        draftAndTagDao.saveDraft(draft);
    }


    /**
     * Encodes pictures the same way as saveDraftWithImages but keeps the Drafts only in memory as
     * the current draft instead of saving it; the open argument fills the image-ids field.
     */
    public void setCurrentDraft(String id, String boardId, String title, String content
            , List<String> picturesList, List<String> picturesTextList, String gid, String isSynchronize, String tags, boolean tag, String open, String cid) {
        StringBuilder pictures = new StringBuilder();
        StringBuilder picturesText = new StringBuilder();
        String text = "";

        if(HuRunUtils.isNotEmpty(picturesList) && HuRunUtils.isNotEmpty(picturesTextList)){
            for (int i = 0; i < picturesList.size(); i++) {
                pictures.append(picturesList.get(i));
                picturesText.append(picturesTextList.get(i));
                if (i != picturesList.size() - 1) {
                    pictures.append(",");
                    picturesText.append(",");
                }
            }

            text = pictures.toString() + ";" + picturesText.toString();
        }

        Drafts draft = new Drafts();
        draft.setId(id);
        draft.setBoardId(boardId);
        draft.setTitle(title);
        draft.setContent(content);
        draft.setImages(text);
        draft.setTags(tags);
        draft.setTag(tag ? 1 : 0);
        draft.setGid(gid);
        draft.setSynchronize(isSynchronize);
        draft.setImageIds(open);
        draft.setCid(cid);
        // Replaces any earlier current draft; getDraft returns null until this has run once.
        this.draft = draft;
    }

    public Drafts getDraft(){
        return draft;
    }

    /**
     * 压缩多图片
     */
    public File[] compressImages(Context context, String text) {
        // Takes the paths before the first semicolon of an encoded images string, scales each one
        // through NewImageUtils, records each result path in cachedFiles and returns the files in
        // the same order as the paths.
        File[] porFile;
        // A string with no semicolon is used whole; for "a,b;x,y" the paths are a and b, and an
        // empty string yields one empty path.
        String[] split = text.split(";");
        split = split[0].split(",");
        porFile = new File[split.length];
        for (int i=0; i<porFile.length; i++) {
            try {
                String scaleBitmap = NewImageUtils.getScaleBitmap(context, split[i], 0, 0);
                porFile[i] = new File(scaleBitmap);
                cachedFiles.add(scaleBitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return porFile;
    }

    /**清除压缩的图片*/
    public void deleteCachedFiles(){
        // Deletes each recorded file that still exists, printing any error and moving on to the
        // next; the list is not cleared, so repeated calls visit the same paths again.
        if(cachedFiles != null){
            for (String file : cachedFiles){
                try{
                    File file1 = new File(file);
                    if(file1.exists()){
                        file1.delete();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
