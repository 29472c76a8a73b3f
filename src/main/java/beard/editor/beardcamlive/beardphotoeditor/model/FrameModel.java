package beard.editor.beardcamlive.beardphotoeditor.model;

/**
 * One frame of the edit screen: the thumbnail its list shows and the frame drawn over the photo.
 */
public class FrameModel {
    private final int thumbId;
    private final int frameId;

    public FrameModel(int thumbId, int frameId) {
        this.thumbId = thumbId;
        this.frameId = frameId;
    }

    public int getThumbId() {
        return thumbId;
    }

    public int getFrameId() {
        return frameId;
    }
}
