package belnevo.prizmaphotoeditor.cartoonphotoeditor.utils;

/**
 * One field of a multipart/form-data upload.
 */
public class FormPart {
    final String name;
    final String value;

    public FormPart(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
