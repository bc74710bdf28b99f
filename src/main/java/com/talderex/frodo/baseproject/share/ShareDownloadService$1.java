package com.talderex.frodo.baseproject.share;

 class ShareDownloadService$1 implements Runnable{final ShareDownloadService service;
        ShareDownloadService$1(ShareDownloadService service) {
            super();
            this.service = service;
        }

        @Override
        public void run() {
            service.stopSelf();
        }
    }
