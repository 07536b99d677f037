package com.lorvevel.libpeq.model;

/**
 * Stand-in for the vendor SDK's extra PEQ UI data, written from its callers in this app, which
 * receive it in LorvevelPeqListener.OnLoadPeqUiExtData and read nothing from it. The stand-in's
 * PEQ commands carry no extra data, so LorvevelPeqMgr never sends one.
 */
public class PeqUiExtDataStru {
}
