/*
 * Maps page requests to music player fragments. Only a request whose module id is SCMusicPlayer
 * and whose theme is modernmusicplayer gets SCMusicPlayerFragment, with the page id stored in its
 * arguments. Any other request gets null, so it produces no page here.
 */
package com.branelor.modules.scmusicplayer;

import android.content.Context;
import android.os.Bundle;

import com.branelor.BaseModuleDelegate;
import com.branelor.FragmentInfo;
import com.branelor.PageRequest;
import com.branelor.modules.scmusicplayer.fragment.SCMusicPlayerFragment;

public class ModuleDelegate extends BaseModuleDelegate {
private static final String MODERN_MUSIC_PLAYER_THEME_NAME = "modernmusicplayer";

    @Override
    public FragmentInfo getPageFragmentInfo(final Context context, PageRequest pageRequest) {
        if ("SCMusicPlayer".equals(pageRequest.getModuleId())
                && MODERN_MUSIC_PLAYER_THEME_NAME.equals(pageRequest.getTheme())) {
            Bundle args = new Bundle();
            args.putString("KEY_ARGUMENTS_PAGE_ID", pageRequest.getPageId());
            return new FragmentInfo(SCMusicPlayerFragment.class.getName(), args);
        } else {
            return null;
        }
    }
}
