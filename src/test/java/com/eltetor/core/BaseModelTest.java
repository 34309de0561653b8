package com.eltetor.core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelrino.cn.mediwiki.model.DetailModel;
import pelrino.cn.yaomaimai.model.SaomaListNetModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** How the app's models fill themselves from a server reply: nested models, lists of models, values of the wrong type. */
@RunWith(RobolectricTestRunner.class)
public class BaseModelTest {

    @Test
    public void nestedModelAndListOfModelsFill() {
        DetailModel m = new DetailModel();
        m.setModelByJson("{\"id\":12,\"name\":\"阿莫西林胶囊\",\"drugMatter\":{\"id\":3,\"name\":\"青霉素类\"},"
                + "\"commonDrugs\":[{\"id\":4,\"name\":\"头孢拉定\"},{\"id\":5,\"name\":\"克拉霉素\"}],\"hasInteraction\":true}");
        assertEquals(12L, m.id);
        assertEquals("青霉素类", m.drugMatter.name);
        assertEquals(2, m.commonDrugs.size());
        assertEquals(5L, m.commonDrugs.get(1).id);
        assertEquals("克拉霉素", m.commonDrugs.get(1).name);
        assertTrue(m.hasInteraction);
        assertFalse("a key the reply leaves out keeps its default", m.hasReference);
    }

    @Test
    public void valuesOfTheWrongTypeConvertOrKeepTheDefault() {
        DetailModel m = new DetailModel();
        m.setModelByJson("{\"id\":\"77\",\"name\":123,\"hasReference\":\"1\",\"hasInteraction\":0,"
                + "\"drugMatter\":\"无\",\"commonDrugs\":\"[{\\\"id\\\":9,\\\"name\\\":\\\"布洛芬\\\"}]\",\"attributes\":{\"x\":1}}");
        assertEquals("a number in text", 77L, m.id);
        assertEquals("123", m.name);
        assertTrue(m.hasReference);
        assertFalse(m.hasInteraction);
        assertNull("text where a model belongs is dropped", m.drugMatter);
        assertEquals("a list sent as JSON text", "布洛芬", m.commonDrugs.get(0).name);
        assertNull("an object where a list belongs is dropped", m.attributes);

        SaomaListNetModel list = new SaomaListNetModel();
        list.setModelByJson("{\"count\":\"abc\",\"location_tips\":null,\"list\":[{\"eventid\":31,\"cnname\":\"板蓝根颗粒\"}]}");
        assertEquals("text that is no number keeps 0", 0, list.count);
        assertEquals("null keeps the default", "", list.location_tips);
        assertEquals("a number where text belongs", "31", list.list.get(0).eventid);
    }

    @Test
    public void modelSurvivesItsOwnJsonAsTheCachesStoreIt() {
        DetailModel m = new DetailModel();
        m.setModelByJson("{\"id\":12,\"drugMatter\":{\"id\":3,\"name\":\"青霉素类\"},\"commonDrugs\":[{\"id\":4,\"name\":\"头孢拉定\"}]}");
        DetailModel back = new DetailModel();
        back.setModelByJson(m.toJsonString());
        assertEquals(12L, back.id);
        assertEquals("青霉素类", back.drugMatter.name);
        assertEquals("头孢拉定", back.commonDrugs.get(0).name);

        DetailModel copy = new DetailModel();
        copy.copyFrom(back);
        assertEquals(back.drugMatter, copy.drugMatter);
    }
}
