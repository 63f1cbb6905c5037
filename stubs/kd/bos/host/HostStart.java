// Stand-in for the host platform's start: loads the host data file, creates the plug-in that the
// command names, calls it as the host would, prints what came back and saves the data file.
package kd.bos.host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.bill.AbstractBillWebApiPlugin;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.form.IFormView;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.list.IListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.mpscmm.msbd.reserve.form.AggregateListPlugin;
import kd.mpscmm.msbd.reserve.form.InvListPlugin;
import kd.mpscmm.msbd.reserve.form.ReleaseCheckToolPlugin;
import kd.mpscmm.mscommon.mservice.common.webapi.AutoReserveApiService;
import kd.mpscmm.mscommon.mservice.common.webapi.ReleaseReserveApiService;
import kd.mpscmm.mscommon.mservice.common.webapi.UnReleaseReserveApiService;

public class HostStart {
    static final String USAGE = "commands: reserve|release|unrelease <formid> <billids...> | aggregate | showreserve <balids...>"
            + " | check <billobject> <operation> <servicename> <billno> [<hyperlink field> <row>]";

    public static void main(String[] args) throws IOException {
        Path file = Path.of("target/host-data.json");
        if (Files.notExists(file)) {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.copy(Path.of("stubs/host-data.json"), file);
        }
        load(file);
        System.out.println(run(args));
        Files.writeString(file, JSON.toJSONString(BusinessDataServiceHelper.DATA, SerializerFeature.PrettyFormat));
    }

    @SuppressWarnings("unchecked")
    public static void load(Path file) throws IOException {
        BusinessDataServiceHelper.DATA.clear();
        JSON.parseObject(Files.readString(file)).forEach((entity, rows) -> {
            DynamicObjectCollection objects = new DynamicObjectCollection();
            ((List<Map<String, Object>>) rows).forEach(row -> objects.add(DynamicObject.of(entity, row)));
            BusinessDataServiceHelper.DATA.put(entity, objects);
        });
    }

    /** Runs one command as one host request and returns what the host shows. */
    public static String run(String... args) {
        ThreadCache.clear();
        switch (args.length == 0 ? "" : args[0]) {
        case "reserve":
            return webApi(new AutoReserveApiService(), args[1], ids(args, 2));
        case "release":
            return webApi(new ReleaseReserveApiService(), args[1], ids(args, 2));
        case "unrelease":
            return webApi(new UnReleaseReserveApiService(), args[1], ids(args, 2));
        case "aggregate":
            DynamicObjectCollection page = new DynamicObjectCollection();
            page.addAll(Arrays.asList(BusinessDataServiceHelper.load("msmod_reserveaggre", "id,balid,material,baseqty", null)));
            new AggregateListPlugin().beforePackageData(new BeforePackageDataEvent(page));
            return JSON.toJSONString(page);
        case "showreserve":
            IListView list = new IListView();
            list.selectedRows = new ListSelectedRowCollection(ids(args, 1).toArray());
            InvListPlugin invList = new InvListPlugin();
            invList.setView(list);
            invList.itemClick(new ItemClickEvent("showreserve"));
            return shown(list);
        case "check":
            return check(args);
        default:
            return USAGE;
        }
    }

    private static List<Long> ids(String[] args, int from) {
        return Arrays.stream(args).skip(from).map(Long::valueOf).toList();
    }

    private static String webApi(AbstractBillWebApiPlugin service, String formId, List<Long> billIds) {
        LinkedHashMap<String, Object> data = new LinkedHashMap<>();
        data.put("formid", formId);
        data.put("billids", new ArrayList<Object>(billIds));
        Set<String> before = new HashSet<>();
        BusinessDataServiceHelper.DATA.forEach((entity, rows) -> rows.forEach(row -> before.add(entity + ": " + JSON.toJSONString(row))));
        StringBuilder shown = new StringBuilder(JSON.toJSONString(service.doCustomService(Map.of("data", data))));
        BusinessDataServiceHelper.DATA.forEach((entity, rows) -> rows.stream().map(row -> entity + ": " + JSON.toJSONString(row))
                .filter(row -> !before.contains(row)).forEach(row -> shown.append("\n").append(row)));
        return shown.toString();
    }

    private static String check(String[] args) {
        IFormView view = new IFormView();
        IDataModel model = view.model;
        Map.of("mapnumber", "matchentry1", "mapname", "matchentry1", "mapid", "matchentry1", "maptype", "matchentry1",
                "rulenumber", "ruleentry", "rulename", "ruleentry", "ruleid", "ruleentry", "recordid", "entryentity",
                "recordid1", "matchentry").forEach((field, grid) -> {
                    model.entryOf.put(field, grid);
                    view.controls.put(grid, new EntryGrid());
                });
        view.controls.put("billoperation", new ComboEdit());
        ReleaseCheckToolPlugin plugin = new ReleaseCheckToolPlugin();
        plugin.setView(view);
        model.listener = plugin::propertyChanged;
        plugin.registerListener(new EventObject(plugin));
        plugin.afterCreateNewData(new EventObject(plugin));
        model.setValue("billobject", BusinessDataServiceHelper.loadSingle("entityobject", new QFilter("id", "=", args[1]).toArray()));
        model.setValue("billoperation", args[2]);
        model.setValue("servicename", args[3]);
        model.setValue("billno", args[4]);
        if (view.clickKeys.contains("bt_check")) {
            plugin.click(new EventObject("bt_check"));
        }
        if (args.length > 6) {
            EntryGrid grid = view.getControl(model.entryOf.get(args[5]));
            grid.listeners.forEach(listener -> listener.hyperLinkClick(new HyperLinkClickEvent(args[5], Integer.parseInt(args[6]))));
        }
        model.values.remove("billobject");
        return "operations: " + ((ComboEdit) view.getControl("billoperation")).items + "\nvisible: "
                + view.visible.keySet().stream().filter(view.visible::get).toList() + "\nvalues: " + JSON.toJSONString(model.values)
                + "\n" + shown(view);
    }

    private static String shown(IFormView view) {
        return String.join("\n", view.notifications) + (view.forms.isEmpty() ? "" : "\nforms: " + view.forms);
    }
}
