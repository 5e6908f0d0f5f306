/*
 * Exposes GET endpoints that pass a tag name to RtdClient to register a tag, read its current
 * value or write a test value. One more endpoint runs MessageProducerStater on the request thread.
 */
package com.dorretia.sdhxgk.queue.controller;

import com.dorretia.hbase.service.core.DataWrapper;
import com.dorretia.hbase.service.core.TEventData;
import com.dorretia.sdhxgk.context.MessageProducerStater;
import com.dorretia.sdhxgk.ds.base.RespObject;
import com.dorretia.sdhxgk.rtd.RtdClient;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class RedisMqController {

    @Resource
    RtdClient rtdClient;

    @Resource
    MessageProducerStater messageProducerStater;

    @GetMapping("/addTagName")
    public List<DataWrapper> addTagName(@RequestParam("tagName") String tagName){
        // Returns whatever RtdClient reports for the registration.
        return rtdClient.addTagName(tagName);
    }

    @GetMapping("/getValue")
    public List<DataWrapper> getValue(@RequestParam("tagName") String tagName){
        // Wraps the single tag in a list because readCurrentValues takes many names; getValueNew
        // below does exactly the same.
        List<String> tagNames = new ArrayList<>();
        tagNames.add(tagName);
        return rtdClient.readCurrentValues(tagNames);
    }

    @GetMapping("/getValueNew")
    public List<DataWrapper> getValueNew(@RequestParam("tagName") String tagName){
        List<String> tagNames = new ArrayList<>();
        tagNames.add(tagName);
        return rtdClient.readCurrentValues(tagNames);
    }

    @GetMapping("/addValue")
    public List<DataWrapper> addValue(@RequestParam("tagName") String tagName){
        List<DataWrapper> writeData = new ArrayList<>();
        DataWrapper dataWrapper = new DataWrapper();
        dataWrapper.setTagName(tagName);
        List<TEventData> dataList  = new ArrayList<>();
        TEventData tEventData = new TEventData();

        // Writes one event to the given tag with the fixed value 123.0 and no timestamp set,
        // returning the client's result.
        tEventData.setValue(123.0);
        dataList.add(tEventData);
        dataWrapper.setDataList(dataList);
        writeData.add(dataWrapper);
        return rtdClient.writeData(writeData);
    }

    @GetMapping("/saveHisData")
    public RespObject saveHisData(){
        // Runs the producer synchronously, so the response, always true, comes back only after run
        // returns.
        messageProducerStater.run();
        return RespObject.of(true);
    }

}
