/*
 * Describes one file for a multipart form upload: the file itself, the name to send, the form
 * field name and the content type. All four are fixed at construction and exposed only through
 * getters.
 */
package com.u2u.entity;

import java.io.File;

/**
 * 上传的表单文件
 */
public class FormFile {
	private String fileName; // 文件名
	private File file; // 要上传的文件
	private String paramName; // 表单字段名
	private String contentType; // 内容类型

	public FormFile(String fileName, File file, String paramName, String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.paramName = paramName;
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getParamName() {
		return paramName;
	}

	public String getContentType() {
		return contentType;
	}
}
