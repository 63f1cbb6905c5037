package kd.mpscmm.msbd.reserve.form;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.host.HostStart;

class ListPluginsTest {
    @BeforeEach
    void loadExampleData() throws Exception {
        HostStart.load(Path.of("stubs/host-data.json"));
    }

    @Test
    void aggregatePageMergesSplitRowsOfOneBalance() {
        JSONArray rows = JSON.parseArray(HostStart.run("aggregate"));
        assertEquals(1, rows.size());
        assertEquals(302, rows.getJSONObject(0).getIntValue("balid"));
        assertEquals(3, rows.getJSONObject(0).getIntValue("baseqty"));
    }

    @Test
    void showReserveOpensTheOpLogOfTheOneSelectedBalance() {
        assertEquals("\nforms: [ListShowParameter{filter=balid = 302, billFormId=msmod_reserve_oplog, showType=MainNewTabPage}]",
                HostStart.run("showreserve", "302"));
        assertEquals("tip: 必须选择一条记录", HostStart.run("showreserve", "301", "302"));
    }
}
