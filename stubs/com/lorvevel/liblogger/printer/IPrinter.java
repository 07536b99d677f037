package com.lorvevel.liblogger.printer;

import com.lorvevel.liblogger.LogInfo;

/**
 * Stand-in for the vendor SDK's log output, written from LorvevelLogger: a named sink that the
 * logger's print thread hands each entry to.
 */
public interface IPrinter {
    String getPrinterName();

    void print(LogInfo logInfo);

    void destroy();
}
