/*
 * Builds one commons-fileupload ServletFileUpload per configuration key and caches it, using the
 * key's property value as the temporary directory for uploads. Lookups use double-checked locking
 * over a ConcurrentHashMap, so each key is built at most once.
 */
package com.letv.live.framework.controller;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.PropertiesFactoryBean;
import org.springframework.stereotype.Component;

@Component
public class ServletFileUploadManager {
	/**
	 * Concurrent map, so the first unlocked read in getUpload is allowed outside the synchronized
	 * block.
	 */
	private Map<String, ServletFileUpload> uploaders = new ConcurrentHashMap<String, ServletFileUpload>();
	@Autowired
	private PropertiesFactoryBean configProperties = null;

	/**
	 * Returns null when the key has no configured property; that null is not cached, so later
	 * calls read the configuration again.
	 */
	public ServletFileUpload getUpload(String key) throws IOException {
		ServletFileUpload upload = uploaders.get(key);
		if (upload == null) {
			synchronized (this) {
				upload = uploaders.get(key);
				if (upload == null) {
					// 实例化一个硬盘文件工厂,用来配置上传组件ServletFileUpload
					DiskFileItemFactory diskFileItemFactory = new DiskFileItemFactory();
					// 100 * 1024 * 1024 = 104857600 bytes.
					diskFileItemFactory.setSizeThreshold(100 * 1024 * 1024);// 设置上传文件时用于临时存放文件的内存大小,这里是100M.超过的话放在临时文件夹里
					String root = configProperties.getObject().getProperty(key);
					if (root == null) {
						return null;
					}
					diskFileItemFactory.setRepository(new File(root));

					// 用以上工厂实例化上传组件
					upload = new ServletFileUpload(diskFileItemFactory);
					// Caps the whole request at 104857600 bytes (100 * 1024 * 1024).
					upload.setSizeMax(100 * 1024 * 1024);// 设置上传文件大小,这里是100M
					upload.setHeaderEncoding("utf-8");// 设置字符编码格式
					uploaders.put(key, upload);
				}
				return upload;
			}
		}
		return upload;
	}
}
