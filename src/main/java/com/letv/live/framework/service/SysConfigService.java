/*
 * Reads and writes system configuration entries through SysConfigDao. It caches single values in
 * memory by key and answers paged searches with a page of rows plus a total count.
 */
package com.letv.live.framework.service;

import com.letv.live.framework.dao.SysConfigDao;
import com.letvcloud.saas.common.po.SysConfig;
import com.letvcloud.saas.util.cache.IValueGetter;
import com.letvcloud.saas.util.cache.MemoryCache;
import com.letvcloud.saas.util.vo.PageInfo;
import com.letvcloud.saas.util.vo.PageResult;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysConfigService {

	@Autowired
	private SysConfigDao sysConfigDao;
	@Autowired
	private MemoryCache memoryCache;

	/**
	 * On a cache miss the getter loads the entry and falls back to defaultValue when there is
	 * none. A null result, whether cached or stored, also becomes defaultValue. save, update and
	 * delete do not touch this cache.
	 */
	public String getValue(final String key, final String defaultValue) {
		String value = (String) memoryCache.get("getSysConfigValue_" + key,
				new IValueGetter() {
					public Object getValue(String cacheKey) {
						SysConfig config = getSysConfig(key);
						if (config == null) {
							return defaultValue;
						}

						return config.getValue();
					}
				});

		if (value == null) {
			return defaultValue;
		}

		return value;
	}

	public void save(SysConfig sysConfig) {
		sysConfigDao.save(sysConfig);
	}

	public void update(SysConfig sysConfig) {
		sysConfigDao.update(sysConfig);
	}

	public void delete(String key) {
		sysConfigDao.delete(key);
	}

	public SysConfig getSysConfig(String key) {
		return sysConfigDao.getByKey(key);
	}

    /**
     * The page comes from the offset and row count in PageInfo. The total comes from a second
     * query with the same key and value filters, so it counts all matches rather than just the
     * returned page.
     */
    public PageResult searchSysConfigs(String key, String value, String description, PageInfo pageInfo) {
    	PageResult result = new PageResult();
    	
        List<SysConfig> rows = sysConfigDao.getSysConfigs4Page(key, value, pageInfo.getOffset(), pageInfo.getRows());
        result.setRows(rows);
        
        int total = sysConfigDao.getSysConfigsCount(key, value);
        result.setTotal(total);
        
        return result;
    }
}
