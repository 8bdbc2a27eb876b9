/*
 * Turns a download task into a reader Document and reports the outcome through a
 * DocLoadingListener. loadDocument first parses the DocumentResource embedded in the task's first
 * repository and classifies it with getFileType. It then either opens an HTML5 web view and
 * finishes the player, or builds a PDF or image-page Document from downloaded files or remote file
 * names. The PDF and image builders back each other up: a PDF-typed resource falls back to
 * downloaded images, and an image resource falls back to a downloaded PDF when the PDF plugin
 * class can be loaded. getFileType is static so that the online query path can classify results
 * the same way.
 */
package com.nd.hy.android.platform.course.view.player.reader;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.nd.hy.android.download.core.data.model.DownloadResource;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.platform.course.data.model.DocFileItem;
import com.nd.hy.android.platform.course.data.model.DocumentResource;
import com.nd.hy.android.platform.course.view.player.PlayerControllerBase;
import com.nd.hy.android.platform.course.view.player.PlayerResourceHelper;
import com.nd.hy.android.platform.course.view.player.provider.ResourceProvider;
import com.nd.hy.android.platform.course.view.player.reader.html5.WebViewActivity;
import com.nd.hy.android.platform.course.view.task.JsonMapperHolder;
import com.nd.hy.android.reader.core.listener.DocLoadingListener;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.reader.core.model.Page;
import com.nd.sdp.imapp.fix.Hack;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineDocResourceGetter {
    private ResourceProvider resourceProvider;

    private PlayerControllerBase player;
    /**
     * Set on every loadDocument call before the switch; it holds the type chosen for the most
     * recent task.
     */
    private OfflineDocResourceGetter.FileType fileType;

    public OfflineDocResourceGetter(ResourceProvider resourceProvider, PlayerControllerBase videoPlayer) {
        this.resourceProvider = resourceProvider;
        this.player = videoPlayer;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void loadDocument(DocLoadingListener call, DownloadTask downloadTask) {

        // May be null when parsing fails; getFileType accepts null and then decides only by the
        // global document mode.
        DocumentResource resource = parseDocumentResource(downloadTask);
        fileType = getFileType(resource);
        switch (fileType) {
            case HTML5:

                // Launching the web view needs an Activity; without one the method returns without
                // calling any listener method, so the caller sees neither completion nor failure.
                if (player.getActivity() == null) {
                    return;
                }

                Document document = new Document(downloadTask.getTitle());
                document.setId(resourceProvider.getPlatformResource().getResourceId());
                // A completed task opens the local copy at its first downloaded resource;
                // otherwise the page is taken from the first host of the parsed resource.
                if (downloadTask.isCompleted()) {
                    document.setDocUri(downloadTask.getResources().get(0)
                            .getLocalPath());
                    // The reader is not used for HTML5, so the player is finished and progress
                    // reported as 100 before the web view takes over.
                    player.finish();
                    call.onDocLoading(100);
                    WebViewActivity.openOffline(player.getActivity(), document);
                    return;
                }

                document.setDocUri(resource.getHosts().get(0) + "threescreen/index.html");
                player.finish();
                call.onDocLoading(100);
                WebViewActivity.open(player.getActivity(), document, true);
                break;

            case PDF://默认是PDF加载
                // Tries a downloaded PDF first and, when none is found, falls back to pages built
                // from downloaded jpg files.
                document = buildPdfDocument(resourceProvider.getPlatformResource().getResourceId(),
                        resourceProvider.getPlatformResource().getTitle(),
                        downloadTask.getResources());

                if (document == null) {
                    document = buildImageDocument(resourceProvider.getPlatformResource().getResourceId(),
                            resourceProvider.getPlatformResource().getTitle(),
                            resource, downloadTask.getResources());
                }

                if (document != null) {
                    call.onDocLoadingComplete(document);
                } else {
                    call.onDocLoadingFailed(new Exception());
                }
                break;

            case IMAGE:
            case IMAGEGROUP:
                // Only a completed task has local files; otherwise passing null makes
                // buildImageDocument build remote page URLs from the resource's file list.
                if (downloadTask.isCompleted()) {
                    document = buildImageDocument(resourceProvider.getPlatformResource().getResourceId(),
                            resourceProvider.getPlatformResource().getTitle(),
                            resource, downloadTask.getResources());
                } else {
                    document = buildImageDocument(resourceProvider.getPlatformResource().getResourceId(),
                            resourceProvider.getPlatformResource().getTitle(),
                            resource, null);
                }

                if (document != null) {
                    call.onDocLoadingComplete(document);
                } else if (downloadTask.isCompleted() && isPdfPluginAvailable()) {
                    document = buildPdfDocument(resourceProvider.getPlatformResource().getResourceId(),
                            resourceProvider.getPlatformResource().getTitle(), downloadTask.getResources());
                    if (document != null) {
                        call.onDocLoadingComplete(document);
                    } else {
                        call.onDocLoadingFailed(new Exception());
                    }
                } else {
                    call.onDocLoadingFailed(new Exception());
                }
                break;
        }
    }

    /**
     * Picks the first resource whose extra data is "document" and whose URI contains ".pdf"
     * anywhere, so "a.pdf?x=1" also matches. Returns null when there is none. Otherwise it points
     * the document at the local path and calls preparePdf on it, which
     * BaseReaderPlayer.disposeReader pairs with releasePdf for PDF documents.
     */
    private Document buildPdfDocument(String resourceId, String title, List<DownloadResource> resources) {

        DownloadResource pdfDownloadResource = null;
        for (DownloadResource downloadResource : resources) {
            if ("document".equals(downloadResource.getExtraData())
                    && downloadResource.getUri().indexOf(".pdf") != -1) {
                pdfDownloadResource = downloadResource;
                break;
            }
        }

        if (pdfDownloadResource == null) {
            return null;
        }

        Document document = new Document(title);
        document.setDocType(Document.Type.PDF);
        document.setId(resourceId);
        document.setDocUri(pdfDownloadResource.getLocalPath());
        PlayerResourceHelper.preparePdf(document.getDocUri());
        return document;
    }

    /**
     * Two modes. With null resources it uses the first file item of type image or imagegroup
     * (case-insensitive), sets the doc URI to the first host plus that item's path plus "/", and
     * adds each bare file name as a page URL relative to it. With a list it adds every downloaded
     * "document" jpg as a page with its local path. It returns null when no item matches, the list
     * is empty, or no jpg is found.
     */
    private Document buildImageDocument(String resourceId, String title, DocumentResource resource, List<DownloadResource> resources) {

        Document document = new Document(title);
        document.setDocType(Document.Type.IMAGE);
        document.setId(resourceId);

        if (resources == null) {
            DocFileItem item = null;
            List<DocFileItem> files = resource.getFiles();
            for (int i = 0; i < files.size(); i++) {
                DocFileItem file = files.get(i);
                if (file.getType().equalsIgnoreCase("image")
                        || file.getType().equalsIgnoreCase("imagegroup")) {
                    item = file;
                    break;
                }
            }

            if (item == null) {
                return null;
            }

            document.setDocUri(resource.getHosts().get(0) + item.getPath() + "/");
            List<String> fileNames = item.getFileNames();
            for (int i = 0; i < fileNames.size(); i++) {
                Page p = new Page();
                p.setPageUrl(fileNames.get(i));
                document.addPage(p);
            }

        } else {

            if (resources.size() > 0) {
                DownloadResource downloadResource;
                for (int i = 0; i < resources.size(); i++) {
                    downloadResource = resources.get(i);
                    if (downloadResource.getExtraData().equals("document")
                            && downloadResource.getUri().indexOf(".jpg") != -1) {
                        Page p = new Page();
                        // The page number is the index in the full resource list, not in the page
                        // list. For resources [pdf, jpg, jpg] the pages are numbered 1 and 2.
                        p.setNumber(i);
                        p.setPageUrl(downloadResource.getLocalPath());
                        document.addPage(p);
                    }
                }

                // A list without any matching jpg yields null, so callers can try the PDF path or
                // report failure.
                if (document.getPageList().isEmpty()) {
                    document = null;
                }
            } else {
                return null;
            }
        }
        return document;
    }

    /**
     * Detects the plugin by loading its class by name on every call, with no caching; a missing
     * class prints the stack trace and yields false.
     */
    public static boolean isPdfPluginAvailable() {
        try {
            Class.forName("com.nd.hy.android.reader.pdf.PdfRenderPlugin");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * HTML5 wins when the play format is "threescreen" or the document type is 1. Type 2 gives
     * IMAGEGROUP. Anything else, including a null resource, follows the global document mode:
     * "image" gives IMAGE, otherwise PDF. For example, play format "pdf" with type 2 yields
     * IMAGEGROUP.
     */
    public static FileType getFileType(DocumentResource documentResource) {
        if (documentResource != null && ("threescreen".equals(documentResource.getPlayFormat())
                || (documentResource.getDocumentType() != null && documentResource.getDocumentType() == 1))) {
            return FileType.HTML5;
        } else if (documentResource != null && documentResource.getDocumentType() != null && documentResource.getDocumentType() == 2) {
            return FileType.IMAGEGROUP;
        } else {
            if (JsonMapperHolder.getDocumentMode().equals("image")) {
                return FileType.IMAGE;
            } else {
                return FileType.PDF;
            }
        }
    }

    /**
     * Each constant carries its lowercase name, exposed through getValue.
     */
    public static enum FileType {
        PDF("pdf"), IMAGE("image"), IMAGEGROUP("imagegroup"), HTML5("html5");

        String mValue;

        FileType(String type) {
            mValue = type;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Reads the first repository's extra data as JSON, takes the string field
     * "repoExtraDataDocument", and deserializes that string with the shared Jackson mapper. Any
     * JSON or mapping error is printed and yields null. The two Jackson exceptions are caught
     * before IOException because they are its subclasses.
     */
    private DocumentResource parseDocumentResource(DownloadTask downloadTask) {

        ResourceRepository repo = downloadTask.getRepositories().get(0);
        try {
            JSONObject object = new JSONObject(repo.getExtraData());
            String document = object.getString("repoExtraDataDocument");
            return JsonMapperHolder.getMapper().readValue(document, DocumentResource.class);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
