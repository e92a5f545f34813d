/*
 * Holds the placement values shared by every draft element. ImageElementData and TextElementData
 * extend it with their own content fields. All fields are public, so code can set them directly or
 * through the setters; type, opacity and belongTo have setters but no getters here.
 */
package app.editor;

/**
 * One element of a draft as read from config.json, before its sticker is made.
 */
public class ElementData {
    public int type;
    public int rotation;
    public int scale;
    public int opacity;
    public float left;
    public float top;
    public float posX;
    public float posY;
    public int belongTo;

    public void setType(int type) {
        this.type = type;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getPosX() {
        return posX;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosY() {
        return posY;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public void setBelongTo(int belongTo) {
        this.belongTo = belongTo;
    }
}
