// Stands in for the maker's shared library; written from its callers.
package com.letvcloud.saas.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.letvcloud.saas.exception.ProgramException;

/** Publishes a file by writing it to a local path. */
public class NginxFileService {

	public void upload(byte[] data, String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		try {
			if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
				throw new IOException("无法创建目录: " + parent);
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new ProgramException("文件写入失败: " + path, e);
		}
	}
}
