/*
 * Unit tests of the task and fines JSON parsers on payloads in org.json's lenient syntax, with
 * unquoted keys and single quotes. Each data array pairs one complete item with an incomplete or
 * mistyped one, and only the complete item must come back; with no data key the task parser gives
 * an empty list, while the three fines parsers give null.
 */
package org.ixrevan.android.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.ixrevan.android.commons.MeFinesItem;
import org.ixrevan.android.commons.MyFinesItem;
import org.ixrevan.android.commons.Task;
import org.ixrevan.android.commons.TasksJSONParser;
import org.ixrevan.android.commons.WriteOutFinesItem;
import org.json.JSONObject;
import org.junit.Test;

public class ParsersTest {

    @Test
    public void tasksParserSkipsABadItemAndGivesAnEmptyListWithoutData() throws Exception {
        List<Task> tasks = new TasksJSONParser().parse(new JSONObject("{data: [{id: '7', img: 'http://i/7.png',"
                + " name: 'Мария', reward: '3', reward_text: '+3', type: 'like', object_id: '1', object_owner: '2'},"
                + " {id: '8', name: 'no reward'}]}"));
        assertEquals(1, tasks.size());
        Task task = tasks.get(0);
        // id and reward arrive as the strings '7' and '3' yet read back as the ints 7 and 3.
        assertEquals(7, task.getId());
        assertEquals(3, task.getReward());
        assertEquals("http://i/7.png", task.getImg());
        assertEquals("2", task.getObjectOwner());
        assertEquals("1", task.getObjectId());
        assertTrue(new TasksJSONParser().parse(new JSONObject("{is_error: true}")).isEmpty());
    }

    @Test
    public void finesParsersSkipABadItemAndGiveNullWithoutData() throws Exception {
        List<MeFinesItem> me = new MeFinesJsonParser().parse(new JSONObject(
                "{data: [{task: 't1', fine: '5', time: '12:00', number: '2'}, {task: 't2'}]}"));
        assertEquals(1, me.size());
        assertEquals("5", me.get(0).getFine());
        assertEquals("2", me.get(0).getNumber());

        List<MyFinesItem> my = new MyFinesJsonParser().parse(new JSONObject(
                "{data: [{bad_users: 'many', task: 't0', compe: '1', status: 's', time: 't'},"
                        + " {bad_users: 3, task: 't1', compe: '10', status: 'open', time: '12:00'}]}"));
        assertEquals(1, my.size());
        assertEquals(3, my.get(0).getBadUsers());
        assertEquals("open", my.get(0).getStatus());

        List<WriteOutFinesItem> out = new WriteOutJsonParser().parse(new JSONObject(
                "{data: [{id: '4', type: 'like', url: 'http://vk.com/photo2_1'}, {id: '5'}]}"));
        assertEquals(1, out.size());
        assertEquals("http://vk.com/photo2_1", out.get(0).getUrl());

        assertNull(new MeFinesJsonParser().parse(new JSONObject("{}")));
        assertNull(new MyFinesJsonParser().parse(new JSONObject("{}")));
        assertNull(new WriteOutJsonParser().parse(new JSONObject("{}")));
    }
}
