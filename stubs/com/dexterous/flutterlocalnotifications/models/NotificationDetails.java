package com.dexterous.flutterlocalnotifications.models;

import com.dexterous.flutterlocalnotifications.models.styles.StyleInformation;

import java.util.List;

/**
 * Stands in for the flutter_local_notifications plugin's notification details (its Android code is
 * served by no registry): the fields the app reads or overwrites, plus the channel the plugin
 * posts on.
 */
public class NotificationDetails {
    public Integer id;
    public String tag;
    public String title;
    public String body;
    public String payload;
    public String channelId;
    public String icon;
    public Object largeIcon;
    public NotificationStyle style;
    public StyleInformation styleInformation;
    public List<Object> actions;
    public String shortcutId;
    public String subText;
    public String ticker;
    public Integer color;
    public Boolean colorized;
}
