package com.zennolor.audioconnect.lorvevel.data.trouble;

import java.util.List;

/**
 * One question of the trouble guide with the answer page of each model.
 */
public class ContentModel {
    public String number;
    public Boolean isTextInput;
    public String question;
    public List<LinkModel> link;
    public String topicArn;

    /**
     * @param modelCode model code of the device
     * @return the link of that model, or null when the question has none for it
     */
    public LinkModel searchLink(String modelCode) {
        if (link != null) {
            for (LinkModel linkModel : link) {
                if (linkModel.modelCode != null && linkModel.modelCode.equals(modelCode)) {
                    return linkModel;
                }
            }
        }
        return null;
    }
}
