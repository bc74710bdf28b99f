/*
 * Hooks the subject module into application start-up through callbacks of its module base class.
 * In the main process it registers JSON adapters for subject, link and action models with the
 * shared helper. In the boot process it registers an image-sharing policy, an admire strategy, a
 * component interface and a photo-owner parser, and adds URI and URL handlers to the app-wide
 * dispatcher. Two hooks are left empty, so the module does nothing before application creation or
 * for network-dependent setup.
 */
package com.talderex.frodo.subject;

import android.content.Context;

import com.talderex.frodo.IModuleApplication;
import com.talderex.frodo.baseproject.image.SocialPolicyGeneratorFactory;
import com.talderex.frodo.baseproject.util.FangornsFactory;
import com.talderex.frodo.fangorns.pay.admire.AdmireUtils;
import com.talderex.frodo.skynet.SkynetUriHandler;
import com.talderex.frodo.structure.helper.PhotoOwnerParser;
import com.talderex.frodo.subject.admire.SubjectAdmireStrategyGenerator;
import com.talderex.frodo.subject.image.SubjectSocialPolicyGenerator;
import com.talderex.frodo.subject.model.link.Link;
import com.talderex.frodo.subject.model.mine.MineAction;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.model.subject.SubjectDeserializer;
import com.talderex.frodo.subject.model.subject.SubjectSerializer;
import com.talderex.frodo.subject.structure.mine.MineActionsDeserializer;
import com.talderex.frodo.subject.util.SubjectFangornsInterface;
import com.talderex.frodo.subject.util.url.EditUriHandler;
import com.talderex.frodo.subject.util.url.SubjectCollctionUrlHandler;
import com.talderex.frodo.subject.util.url.SubjectCollectionUriHandler;
import com.talderex.frodo.subject.util.url.SubjectUriHandler;
import com.talderex.frodo.subject.util.url.SubjectUrlHandler;
import com.talderex.frodo.subject.util.url.TicketOrderUriHandler;
import com.talderex.frodo.subject.util.url.TicketOrderUrlHandler;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.GsonHelper;

public class SubjectModuleApplication extends IModuleApplication {
    /**
     * volatile, so the double-checked lazy creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile SubjectModuleApplication instance;

    public static SubjectModuleApplication getInstance() {
        // The first check avoids locking once the instance exists; the second, under the class
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (SubjectModuleApplication.class) {
                if (instance == null) {
                    instance = new SubjectModuleApplication();
                }
            }
        }
        return instance;
    }

    @Override
    public void setupGson(Context context, boolean isMainProcess) {
        // Adapters are registered only for the main process; Subject, Link and LegacySubject each
        // get a serializer and a deserializer in separate calls, while MineAction gets only a
        // deserializer.
        if (!isMainProcess) return;

        GsonHelper.registerTypeAdapter(Subject.class, new SubjectDeserializer());
        GsonHelper.registerTypeAdapter(Subject.class, new SubjectSerializer());
        GsonHelper.registerTypeAdapter(MineAction.class, new MineActionsDeserializer());
        GsonHelper.registerTypeAdapter(Link.class, new Link.LinkSerializer());
        GsonHelper.registerTypeAdapter(Link.class, new Link.LinkDeserializer());
        GsonHelper.registerTypeAdapter(LegacySubject.class, new LegacySubject.LegacySubjectSerializer());
        GsonHelper.registerTypeAdapter(LegacySubject.class, new LegacySubject.LegacySubjectDeserializer());
    }

    @Override
    public void onBeforeApplicationCreate(Context context, boolean networkEnabled, boolean mainProcess, boolean isBootProcess) {
    }

    @Override
    public void onAfterApplicationCreate(Context context, boolean networkEnabled, boolean mainProcess, boolean isBootProcess) {
        // All four registrations happen only in the boot process; any other process returns before
        // touching the factories.
        if (!isBootProcess) return;
        SocialPolicyGeneratorFactory.registerGenerator(new SubjectSocialPolicyGenerator());
        AdmireUtils.register(new SubjectAdmireStrategyGenerator());
        FangornsFactory.registerInterface(new SubjectFangornsInterface());
        PhotoOwnerParser.setParser(new SubjectPhotoOwnerParse());
    }

    @Override
    public void setupNetworkIndependentModules(Context context, boolean networkEnabled, boolean isBootProcess) {
        if (!isBootProcess) return;

        // The chained calls add eight handlers, five for URIs and three for URLs, and only in the
        // boot process.
        UriDispatcher.getInstance()
                .addUriHandler(new SubjectCollectionUriHandler())
                .addUrlHandler(new SubjectCollctionUrlHandler())
                .addUriHandler(new SubjectUriHandler())
                .addUrlHandler(new SubjectUrlHandler())
                .addUriHandler(new TicketOrderUriHandler())
                .addUrlHandler(new TicketOrderUrlHandler())
                .addUriHandler(new SkynetUriHandler())
                .addUriHandler(new EditUriHandler());
    }

    @Override
    public void setupNetworkDependentModules(Context context, boolean networkEnabled, boolean isBootProcess) {
    }
}
