/*
 * Hosts a rich-text editor inside a fragment. It binds the editor and its toolbar, loads a draft
 * supplied by the host activity, and on request writes the edited title, introduction, blocks and
 * entities back into that same draft. The host activity must implement RichEditorPresenter:
 * onAttach casts the context to it, and later lifecycle steps ask it for toolbar flags, the hint,
 * the header and the draft. Toolbar clicks open the camera, gallery, poll and subject screens, and
 * their results come back through onActivityResult. Picked or captured images are processed on a
 * background task behind a progress dialog before blocks are inserted. The current selection and
 * the cover URLs of deleted images survive recreation through the saved state bundle.
 */
package com.talderex.frodo.fangorns.newrichedit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.gallery.GalleryActivity;
import com.talderex.frodo.baseproject.util.PermissionUtils;
import com.talderex.frodo.baseproject.util.TempImage;
import com.talderex.frodo.baseproject.util.UploadImageUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;
import com.talderex.frodo.fangorns.newrichedit.model.Draft;
import com.talderex.frodo.fangorns.newrichedit.model.RichEditorContent;
import com.talderex.frodo.fangorns.newrichedit.model.SearchSubject;
import com.talderex.frodo.fangorns.newrichedit.poll.REPollActivity;
import com.talderex.frodo.fangorns.richedit.R;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.PictureUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.newrichedit.IRichEditorHeaderFooter;
import com.talderex.newrichedit.OnClickLinkListener;
import com.talderex.newrichedit.OnContentEditListener;
import com.talderex.newrichedit.OnDeleteItemListener;
import com.talderex.newrichedit.OnLimitTextEditListener;
import com.talderex.newrichedit.RichEditor;
import com.talderex.newrichedit.SelectItem;
import com.talderex.newrichedit.model.Block;
import com.talderex.newrichedit.model.Entity;
import com.talderex.newrichedit.model.Poll;
import com.talderex.newrichedit.model.Subject;
import com.talderex.newrichedit.type.EntityType;
import com.talderex.newrichedit.type.RichEditItemType;
import com.talderex.richeditview.RichEditLogUtils;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Generic over the draft type, so updateDraft returns the same concrete draft object the presenter
 * handed in.
 */
public class RichEditorFragment<T extends Draft> extends BaseFragment implements
        KeyboardRelativeLayout.OnKeyBoardChangeListener, RichEditToolbar.ClickRichEditToolbarInterface,
        EasyPermissions.PermissionCallbacks {

    private static final String TAG = "RichEditorFragment";

    /**
     * Permission request codes, matched in onPermissionsGranted and onPermissionsDenied to choose
     * what to do next.
     */
    private static final int RC_CAMERA_PERMISSION = 1001;
    private static final int RC_STORAGE_PERMISSION = 1002;
    /**
     * Activity request codes that onActivityResult routes on. They must stay distinct from each
     * other and from the gallery code handled there.
     */
    private static final int REQUEST_CAMERA_FROM_CAMERA = 1;
    private static final int REQUEST_POLL = 2;
    private static final int REQUST_SUBJCT = 3;

    /**
     * Contract the host activity fulfils. The show flags, hint, header and draft are read once in
     * onActivityCreated. getDraft must return a draft whose data is non-null, because its fields
     * are dereferenced there directly.
     */
    public interface RichEditorPresenter<T extends Draft> {
        void richEditContentChanged();

        void showOriginHint();

        IRichEditorHeaderFooter buildHeader();

        boolean showGallery();

        boolean showPollIcon();

        boolean showVideoGallery();

        boolean showSubjectIcon();

        boolean showToolbarWhite();

        boolean showKeyboard();

        boolean showTitle();

        String getHint();

        void onEditorCreated();

        T getDraft();
    }
    /**
     * Filled by ButterKnife.bind in onCreateView through the generated binding class. These are
     * null before that and after unbinding, which is why the public accessors check mRichEdit for
     * null.
     */
    @BindView(R.id.rich_edit)
    KeyboardRelativeLayout mKeyboardRelativeLayout;
    @BindView(R.id.rich_edit_content)
    public RichEditor mRichEdit;
    @BindView(R.id.rich_edit_toolbar)
    public RichEditToolbar mEditToolbar;

    private RichEditorPresenter<T> mPresenter;

    /**
     * Destination of the photo being taken. It is set when the camera launches and cleared after
     * an OK result, so a later result cannot reinsert the same photo.
     */
    private Uri mPhotoUri = null;

    private T mDraft;
    /**
     * Editor selection captured in onSaveInstanceState and restored in onActivityCreated. When it
     * is present, the gallery button is forced visible and the content is reloaded around that
     * selection.
     */
    private SelectItem mSelectItem;

    /**
     * Cover URLs of image blocks whose deletion the user confirmed. The list is created lazily on
     * the first such delete, so until then it is null and getDeletePictures returns null.
     */
    private ArrayList<String> mDeleteUris;

    public static RichEditorFragment newInstance() {
        return new RichEditorFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement RichEditorPresenter. The
        // unchecked cast cannot verify T.
        mPresenter = (RichEditorPresenter<T>) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with attachToRoot false leaves it to the fragment framework to add the view to
        // its container.
        View view = inflater.inflate(R.layout.fragment_rich_editor, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Editor logging follows the app's debug flag.
        RichEditLogUtils.setDebug(AppContext.isDebug());
        mRichEdit.setImageLoader(new PicassoImageLoader());

        // Shows one toast per over-limit event, with the limit filled into the message. Item types
        // other than title, introduction and image produce no message.
        mRichEdit.setOnLimitEditListener(new OnLimitTextEditListener() {
            @Override
            public void onContentExceed(int largestKey, int type, int maxSize) {
                if (type == RichEditItemType.TITLE.value()) {
                    Toaster.showMessage(getActivity(), getString(R.string.title_exceed_limit, maxSize),
                            getActivity());
                } else if (type == RichEditItemType.INTRODUCTION.value()) {
                    Toaster.showMessage(getActivity(), getString(R.string.introduction_exceed_limit, maxSize),
                            getActivity());
                } else if (type == RichEditItemType.IMAGE.value()) {
                    Toaster.showMessage(getActivity(), getString(R.string.image_desc_exceed_limit, maxSize),
                            getActivity());
                }
            }
        });

        // Only title edits refresh the options menu and notify the presenter. Edits to other item
        // types are ignored here.
        mRichEdit.setContentEditListener(new OnContentEditListener() {
            @Override
            public void onContentEditor(int largestKey, int type) {
                if (type == RichEditItemType.TITLE.value()) {
                    getActivity().invalidateOptionsMenu();
                    mPresenter.richEditContentChanged();
                }
            }
        });

        mRichEdit.setOnClickLinkListener(new OnClickLinkListener() {
            @Override
            public void onClickLink(String url) {
            }
        });

        // Asks for confirmation before removing an image or card block. A card whose entity type
        // is poll gets the poll wording, and any other card gets the subject wording. Any other
        // item type leaves deleteTitle null, so no dialog is shown and nothing is deleted.
        mRichEdit.setOnDeleteBlockListener(new OnDeleteItemListener() {
            @Override
            public void deleteBlock(SelectItem selectItem, Entity entity) {
                String deleteTitle = null;
                if (selectItem.getType() == RichEditItemType.IMAGE.value()) {
                    deleteTitle = getString(R.string.delete_image_item);
                } else if (selectItem.getType() == RichEditItemType.CARD.value()) {
                    if (entity.type.equals(EntityType.POLL.value())) {
                        deleteTitle = getString(R.string.delete_poll_item);
                    } else {
                        deleteTitle = getString(R.string.delete_subject_item);
                    }
                }

                if (deleteTitle != null) {
                    new AlertDialog.Builder(getActivity()).setMessage(deleteTitle).setPositiveButton(R.string.sure,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Only image deletions record the entity's cover URL, which
                                    // the host can read back through getDeletePictures. Every
                                    // confirmed case removes the block at the selected position.
                                    if (selectItem.getType() == RichEditItemType.IMAGE.value()) {
                                        //请求删除相册的图片
                                        if (entity != null && entity.data != null) {
                                            if (mDeleteUris == null) {
                                                mDeleteUris = new ArrayList<>();
                                            }
                                            mDeleteUris.add(entity.data.getCoverUrl());
                                        }
                                    }
                                    mRichEdit.deleteBlock(selectItem.getPosition());
                                }
                            }
                    ).setNegativeButton(R.string.cancel, null).show();
                }
            }
        });

        // A null hint leaves the editor's own default in place.
        String hint = mPresenter.getHint();
        if (hint != null) {
            mRichEdit.setHint(hint);
        }
        mKeyboardRelativeLayout.setOnKeyBoardChangeListener(this);
        mEditToolbar.setClickInterface(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // State is restored before the toolbar and content are configured, because the saved
        // selection decides both the gallery button and which setContent overload runs.
        if (savedInstanceState != null) {
            mSelectItem = savedInstanceState.getParcelable("select_item");
            mDeleteUris = savedInstanceState.getStringArrayList("delete_uris");
        }
        if (mSelectItem != null) {
            mEditToolbar.showGallery(true);
        } else {
            mEditToolbar.showGallery(mPresenter.showGallery());
        }
        mEditToolbar.showPoll(mPresenter.showPollIcon());
        mEditToolbar.showSubject(mPresenter.showSubjectIcon());
        mEditToolbar.showToolbarWhite(mPresenter.showToolbarWhite());
        mEditToolbar.showVideoGallery(mPresenter.showVideoGallery());

        mDraft = mPresenter.getDraft();
        // On a fresh start the presenter decides whether the keyboard opens. After recreation the
        // saved selection is passed instead, so the editor reopens at the same item.
        if (mSelectItem == null) {
            mRichEdit.setContent(mPresenter.showKeyboard(), mPresenter.showTitle(), mDraft.largestKey, mDraft.title,
                    mDraft.introduction, mDraft.data.entityMap, mDraft.data.blocks);
        } else {
            mRichEdit.setContent(mPresenter.showTitle(), mDraft.largestKey, mDraft.title, mDraft.introduction,
                    mDraft.data.entityMap, mDraft.data.blocks, mSelectItem);
        }

        IRichEditorHeaderFooter header = mPresenter.buildHeader();
        if (header != null) {
            mRichEdit.addHeader(header);
        }

        // Presenter callbacks run last, once the content and the optional header are in place.
        mPresenter.showOriginHint();
        mPresenter.onEditorCreated();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads the selection from the live editor rather than the cached field, so the bundle
        // holds the latest position.
        mSelectItem = mRichEdit.getSelectItem();
        outState.putParcelable("select_item", mSelectItem);
        outState.putStringArrayList("delete_uris", mDeleteUris);
    }

    @Override
    public void onKeyBoardStateChange(int state) {
        // -3: keyboard shown, -2: keyboard hidden
        if (state == -3) {
            mEditToolbar.updateSoftKeyboard(true);
        } else if (state == -2) {
            mEditToolbar.updateSoftKeyboard(false);
        }
    }

    @Override
    public void onClickPoll() {
        Intent intent = new Intent(getActivity(), REPollActivity.class);
        startActivityForResult(intent, REQUEST_POLL);
    }

    @Override
    public void onClickSubject() {
        // Records an analytics event before the subject search opens.
        Tracker.trackEvent(getActivity(), "click_editor_add_subject");
        Intent intent = new Intent(getActivity(), SearchSubjectActivity.class);
        // Animation resources of 0 make the subject search open without a transition.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                getActivity(), 0, 0);
        startActivityForResult(intent, REQUST_SUBJCT, options.toBundle());
    }

    @Override
    public void onClickCamera() {
        LogUtils.d(TAG, "onClickCamera ");
        Utils.hideSoftInput(mRichEdit);
        // The photo is taken here only when the check returns true. Otherwise the
        // RC_CAMERA_PERMISSION branch of onPermissionsGranted takes it after the user grants
        // access.
        if (PermissionUtils.requestCameraAndStoragePermission(this, RC_CAMERA_PERMISSION)) {
            mPhotoUri = PictureUtils.takePhoto(this, REQUEST_CAMERA_FROM_CAMERA);
        }
    }

    @Override
    public void onClickGallery() {
        LogUtils.d(TAG, "onClickGallery ");
        GalleryActivity.startFromFragment(this, false);
    }

    @Override
    public void onClickVideoGallery() {

    }

    @Override
    public void onClickSoftKeyboard() {
        Utils.hideSoftInput(mRichEdit);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.d(TAG, "onRequestPermissionsResult " + Arrays.toString(permissions) + " " +
                Arrays.toString(grantResults) + " rc=" + requestCode);
        // Hands the system result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtils.d(TAG, "onPermissionsGranted " + perms);
        if (requestCode == RC_CAMERA_PERMISSION) {
            mPhotoUri = PictureUtils.takePhoto(this, REQUEST_CAMERA_FROM_CAMERA);
        } else if (requestCode == RC_STORAGE_PERMISSION) {
            GalleryActivity.startFromFragment(this, false);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtils.d(TAG, "onPermissionsDenied " + perms);
        if (requestCode == RC_CAMERA_PERMISSION) {
            PermissionUtils.showSettingsDialogIfDenied(getActivity(),
                    R.string.permission_camera_settings_text, perms);
        } else if (requestCode == RC_STORAGE_PERMISSION) {
            PermissionUtils.showSettingsDialogIfDenied(getActivity(),
                    R.string.permission_storage_settings_text, perms);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are dispatched by request code. For any other result, only a
        // camera request does work: it deletes the file the camera was meant to fill.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA_FROM_CAMERA) {
                if (mPhotoUri != null) {
                    PictureUtils.scanFile(getContext(), mPhotoUri);
                    insertCamera(mPhotoUri);
                }
                // Cleared even when no uri was recorded, so a stale uri cannot leak into the next
                // capture.
                mPhotoUri = null;
            } else if (requestCode == 116) {
                // images picked in the gallery
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("image_uris");
                if (uris != null) {
                    insertImages(uris);
                }
            } else if (requestCode == REQUEST_POLL) {
                // Poll and subject results with a missing extra are skipped silently.
                Poll poll = data.getParcelableExtra("poll_data");
                if (poll != null) {
                    mRichEdit.insertPoll(poll);
                }
            } else if (requestCode == REQUST_SUBJCT) {
                SearchSubject subject = data.getParcelableExtra("search_subject");
                if (subject != null) {
                    // Copies the search result into the editor's Subject model. The search
                    // result's info becomes the summary.
                    Subject item = new Subject();
                    item.id = subject.id;
                    item.title = subject.title;
                    item.summary = subject.info;
                    item.type = subject.type;
                    item.url = subject.url;
                    mRichEdit.insertSubject(item);
                }
            }
        } else {
            if (requestCode == REQUEST_CAMERA_FROM_CAMERA) {
                if (mPhotoUri != null) {
                    // Treats the uri path as a file path and deletes the file only if it exists.
                    File f = new File(mPhotoUri.getPath());
                    if (f.exists()) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * True only when the body, title and introduction are all empty in the live editor.
     */
    public boolean isContentEmpty() {
        if (mRichEdit == null) {
            return mDraft != null;
        }
        return mRichEdit.isContentEmpty() && TextUtils.isEmpty(mRichEdit.getTitle())
                && TextUtils.isEmpty(mRichEdit.getIntroduction());
    }

    /**
     * Checks the body blocks only, ignoring title and introduction.
     */
    public boolean isEditorContentEmpty() {
        if (mRichEdit == null) {
            return mDraft != null;
        }
        return mRichEdit.isContentEmpty();
    }

    /**
     * Copies the editor state into the draft held since onActivityCreated and returns that same
     * object. Existing map and list containers are cleared and refilled rather than replaced, so
     * other holders of those containers see the new content. Missing containers are created first.
     * Without a view, the draft is returned unchanged.
     */
    public T updateDraft() {
        if (mRichEdit == null) {
            return mDraft;
        }

        mDraft.title = mRichEdit.getTitle();
        mDraft.introduction = mRichEdit.getIntroduction();
        mDraft.largestKey = mRichEdit.getLargestKey();
        HashMap<String, Entity> entityMap = mRichEdit.getEntityMap();
        List<Block> blocks = mRichEdit.getBlocks();

        if (mDraft.data == null) {
            mDraft.data = new RichEditorContent();
        }
        if (mDraft.data.entityMap == null) {
            mDraft.data.entityMap = new HashMap<>();
        }
        mDraft.data.entityMap.clear();
        mDraft.data.entityMap.putAll(entityMap);

        if (mDraft.data.blocks == null) {
            mDraft.data.blocks = new ArrayList<>();
        }
        mDraft.data.blocks.clear();
        mDraft.data.blocks.addAll(blocks);
        return mDraft;
    }

    public List<String> getDeletePictures() {
        return mDeleteUris;
    }

    public SelectItem getSelectItem() {
        if (mRichEdit != null) {
            return mRichEdit.getSelectItem();
        }
        return null;
    }

    public void scrollToTop() {
        if (mRichEdit != null) {
            mRichEdit.scrollToPosition(0, 0);
        }
    }

    /**
     * Prefers the live editor text. When the view is gone it falls back to the stored draft, and
     * it returns null when neither exists.
     */
    public String getTitle() {
        if (mRichEdit != null) {
            return mRichEdit.getTitle();
        } else if (mDraft != null) {
            return mDraft.title;
        }
        return null;
    }

    /**
     * Same fallback order as getTitle: live editor, then draft, then null.
     */
    public String getIntroduction() {
        if (mRichEdit != null) {
            return mRichEdit.getIntroduction();
        } else if (mDraft != null) {
            return mDraft.introduction;
        }
        return null;
    }

    public RichEditor getRichEditor() {
        return mRichEdit;
    }

    public RichEditToolbar getRichEditToolbar() {
        return mEditToolbar;
    }

    /**
     * Progress dialog shared by both image tasks. Each task overwrites it when it starts, and each
     * callback dismisses it while the fragment is still added.
     */
    ProgressDialog mDialog;

    /**
     * Processes the captured photo off the main thread with RichEditorFileUtils.getTempImage. It
     * then inserts one image block built from the processed file's uri, the result's compressed
     * value and its size, with an empty description. A result without a file produces a toast only
     * if UploadImageUtils yields a message for it.
     */
    private void insertCamera(final Uri uri) {
        mDialog = ProgressDialog.show(getActivity(), null, getString(R.string.processing_image),
                true, false);
        TaskBuilder.create(new Callable<TempImage>() {
            @Override
            public TempImage call() throws IOException {
                return RichEditorFileUtils.getTempImage(uri.toString());
            }
        }, new SimpleTaskCallback<TempImage>() {
            @Override
            public void onTaskSuccess(TempImage result, Bundle extras) {
                // Callbacks that arrive after the fragment is detached return early, because the
                // activity and the editor may no longer be usable.
                if (!isAdded()) {
                    return;
                }
                mDialog.dismiss();
                if (result != null) {
                    if (result.file != null) {
                        String uri = Uri.fromFile(result.file).toString();
                        Block imageBlock = mRichEdit.createImageBlock(result.compressed, result.width,
                                result.height, uri, "");
                        mRichEdit.insertBlock(imageBlock);
                    } else {
                        String msg = UploadImageUtils.getErrorMessage(getActivity(), result);
                        if (msg != null) {
                            Toaster.showMessage(getActivity(), msg, RichEditorFragment.this);
                        }
                    }
                }
            }

            @Override
            public void onTaskCancelled(String type, Bundle extras) {
                if (!isAdded()) {
                    return;
                }
                mDialog.dismiss();
            }

            @Override
            public void onTaskFailure(Throwable e, Bundle extras) {
                if (!isAdded()) {
                    return;
                }
                mDialog.dismiss();
            }
        }, getActivity()).start();
    }

    /**
     * Processes every picked uri in one background task, in order, then inserts all successful
     * images with a single insertBlocks call. Each result without a file whose orientation equals
     * 1 sets isLarge, so only one too-large toast appears however many match. Other failed results
     * are dropped silently. For example, with three uris where only the second lacks a file and
     * has orientation 1, two blocks are inserted and one toast is shown.
     */
    private void insertImages(final List<Uri> uris) {
        mDialog = ProgressDialog.show(getActivity(), null,
                getString(R.string.processing_image), true, false);

        TaskBuilder.create(new Callable<List<TempImage>>() {
            @Override
            public List<TempImage> call() throws IOException {
                List<TempImage> results = new ArrayList<>();
                for (Uri uri : uris) {
                    results.add(RichEditorFileUtils.getTempImage(uri.toString()));
                }
                return results;
            }
        }, new SimpleTaskCallback<List<TempImage>>() {
            @Override
            public void onTaskSuccess(List<TempImage> results, Bundle extras) {
                if (!isAdded()) {
                    return;
                }
                mDialog.dismiss();
                List<Block> imageBlocks = new ArrayList<>();
                boolean isLarge = false;

                for (TempImage result : results) {
                    if (result != null) {
                        if (result.file != null) {
                            String uri = Uri.fromFile(result.file).toString();
                            Block imageBlock = mRichEdit.createImageBlock(result.compressed, result.width,
                                    result.height, uri, "");
                            imageBlocks.add(imageBlock);
                        } else {
                            if (result.orientation == 1) {
                                isLarge = true;
                            }
                        }
                    }
                }
                // Nothing is inserted when every image failed.
                if (imageBlocks.size() > 0) {
                    mRichEdit.insertBlocks(imageBlocks);
                }

                if (isLarge) {
                    Toaster.showMessageRes(getActivity(), R.string.error_upload_file_too_large,
                            RichEditorFragment.this);
                }
            }

            @Override
            public void onTaskFailure(Throwable e, Bundle extras) {
                if (!isAdded()) {
                    return;
                }
                mDialog.dismiss();
            }

            @Override
            public void onTaskCancelled(String type, Bundle extras) {
                if (!isAdded()) {
                    return;
                }
                mDialog.dismiss();
            }
        }, getActivity()).start();
    }
}
