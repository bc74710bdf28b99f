package com.talderex.frodo.subject.model;

/**
 * The QR code printed on a shared rating card: the url it encodes and the text beside it.
 */
public class MarkQrCode {
    public String url;
    public String text;
}
