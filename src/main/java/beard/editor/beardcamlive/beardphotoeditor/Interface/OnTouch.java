/*
 * Declares one callback, removeBorder, with no arguments or result, for implementers to define.
 */
package beard.editor.beardcamlive.beardphotoeditor.Interface;

public interface OnTouch {

    void removeBorder();

}
