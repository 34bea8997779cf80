package com.dexterous.flutterlocalnotifications.models.styles;

/**
 * Stands in for the flutter_local_notifications plugin's default style details (its Android code
 * is served by no registry): whether title and body are HTML.
 */
public class DefaultStyleInformation extends StyleInformation {
    public Boolean htmlFormatTitle;
    public Boolean htmlFormatBody;

    public DefaultStyleInformation(Boolean htmlFormatTitle, Boolean htmlFormatBody) {
        this.htmlFormatTitle = htmlFormatTitle;
        this.htmlFormatBody = htmlFormatBody;
    }
}
