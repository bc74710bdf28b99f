/*
 * Checked exception that carries only a message string.
 */
package com.talderex.videouploader.uploader;

public class UpYunException extends Exception{

	private static final long serialVersionUID = 3854772125385537971L;

	public UpYunException(String message) {
		super(message);
	}
}
