/*
 * Passes function inserts and updates directly to FunctionDao, with no transaction or other logic
 * added.
 */
package com.letv.live.framework.service;

import com.letv.live.framework.dao.FunctionDao;
import com.letv.live.framework.po.Function;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FunctionService {

    @Autowired
    private FunctionDao functionDao;

    public void insert(Function function) {
        functionDao.insert(function);
    }

    public void update(Function function) {
        functionDao.update(function);
    }
}
