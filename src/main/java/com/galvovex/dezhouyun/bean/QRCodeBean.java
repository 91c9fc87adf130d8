/*
 * The pages a scanned code leads to. list stays null when the reply carries no list key.
 */
package com.galvovex.dezhouyun.bean;

import java.util.List;

/**
 * The answer of scanQrCode: the pages (title, link) a scanned code leads to.
 */
public class QRCodeBean {
    public List<ListBean> list;

    public static class ListBean {
        public String title;
        public String url;
    }
}
