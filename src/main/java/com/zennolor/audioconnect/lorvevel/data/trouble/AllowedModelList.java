package com.zennolor.audioconnect.lorvevel.data.trouble;

import java.util.List;

/**
 * The models for which the server allows the trouble menu.
 */
public class AllowedModelList {
    public List<String> allowedModelLists;
}
