package com.ralrilor.app.common.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.ralrilor.app.common.template.utils.LocalTemplateManager;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalTemplateManagerTest {

    @Test
    public void bundledTemplateIsUnpackedOnceAndFoundByItsId() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        Utils.init(app);
        MMKV.initialize(app.getFilesDir() + "/mmkv", null);
        // as NoxApplication registers it
        LocalTemplateManager manager = LocalTemplateManager.getInstance()
                .setLocalTemplatePath("local_temp_res.zip")
                .setLocalTemplateResMD5("9669535b9d74d5bbdf0ce71b3eae0f13")
                .addLocalTemplate(10064L, "10064_pic_8_1");

        assertTrue(manager.unZipLocalTemplateRes());
        String config = manager.getTemplateConfigPath(10064L);
        assertTrue(config, new File(config).isFile());
        assertTrue(manager.isLocalTemplate(10064L));
        assertFalse(manager.isLocalTemplate(10107L));
        assertEquals("", manager.getTemplateConfigPath(10107L));
        // the stored md5 matches the asset's, so the next start unpacks nothing
        assertFalse(manager.unZipLocalTemplateRes());
    }

    @Test
    public void aPackThatFailsToUnpackIsNotMarkedAsUnpacked() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        Utils.init(app);
        MMKV.initialize(app.getFilesDir() + "/mmkv", null);
        // a bundled file that is no zip stands for an unzip that fails (a full disk, say)
        LocalTemplateManager manager = LocalTemplateManager.getInstance()
                .setLocalTemplatePath("alpha.fsh")
                .setLocalTemplateResMD5("e04da81094eef49309a08b40cf03ab97");

        assertFalse(manager.unZipLocalTemplateRes());
        // no md5 is kept for it, so the next start unpacks it again
        assertEquals("", MMKV.defaultMMKV().getString("local_template_md5", ""));
    }
}
