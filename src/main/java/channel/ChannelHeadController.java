/*
 * Declares the UI contract for a channel header: callers pass channel view models, a channel count
 * and an untyped topic list, then switch between the content and empty states.
 */
package channel;

import com.welrozo.joggers.bbs.ui.viewmodel.ChannelHeadViewModel;
import com.jalrabex.ui.uimanager.BaseUIManager;

import java.util.List;

public abstract class ChannelHeadController extends BaseUIManager {
    public abstract void setChannels(List<ChannelHeadViewModel> channels);

    public abstract void setChannelCount(int count);

    public abstract void setTopics(List topics);

    public abstract void showContent();

    public abstract void showEmpty();

}
