package com.dorretia.sdhxgk.bus.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.dorretia.sdhxgk.bus.domain.CpCokePusherData;

import java.util.List;

/**
 * 推焦车模拟数据表 服务类
 * </p>
 *
 */
public interface CpCokePusherDataService extends IService<CpCokePusherData> {

    /** 按ID升序查询全部模拟数据 */
    List<CpCokePusherData> selectList();


}
