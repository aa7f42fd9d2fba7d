// Stand-in for FaceMode: the maker's camera/filter/landmark library (not served).
package com.cyranor.filter.glfilter.resourcest;

/** A face sticker model: its parts (with position/scale anchors) and transitions. */
public class FaceMode {

    /** Clears the runtime state of the parts (hidden flags, started conditions). */
    public void reset() {
        if (parts != null) {
            for (PartsDTO.EarsDTO e : parts.getDtoArrayList()) {
                e.hide = false;
                for (TransitionsDTO.TransitionDTO.ConditionsDTO c : e.allConditions) {
                    c.start = false;
                }
                if (e.conditionsDTO != null) {
                    e.conditionsDTO.start = false;
                }
            }
        }
    }
    private String name;
    private String path;
    private boolean fromFile;
    private PartsDTO parts;
    private TransitionsDTO transitions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isFromFile() {
        return fromFile;
    }

    public void setFromFile(boolean fromFile) {
        this.fromFile = fromFile;
    }

    public PartsDTO getParts() {
        return parts;
    }

    public void setParts(PartsDTO parts) {
        this.parts = parts;
    }

    public TransitionsDTO getTransitions() {
        return transitions;
    }

    public void setTransitions(TransitionsDTO transitions) {
        this.transitions = transitions;
    }

    public static class PartsDTO {
        private java.util.ArrayList<EarsDTO> dtoArrayList = new java.util.ArrayList<>();

        public java.util.ArrayList<EarsDTO> getDtoArrayList() {
            return dtoArrayList;
        }

        public void setDtoArrayList(java.util.ArrayList<EarsDTO> dtoArrayList) {
            this.dtoArrayList = dtoArrayList;
        }

        public static class EarsDTO {
            public TransitionsDTO.TransitionDTO.ConditionsDTO conditionsDTO;
            public boolean stickerLooping;
            public boolean hide;
            public java.util.List<TransitionsDTO.TransitionDTO.ConditionsDTO> allConditions = new java.util.ArrayList<>();
            private String key;
            private int width;
            private int height;
            private int frameCount;
            private int targetFPS;
            private int zPosition;
            private PositionDTO position;
            private java.util.List<RotateCenterDTO> rotateCenter = new java.util.ArrayList<>();
            private ScaleDTO scale;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public int getFrameCount() {
                return frameCount;
            }

            public void setFrameCount(int frameCount) {
                this.frameCount = frameCount;
            }

            public int getTargetFPS() {
                return targetFPS;
            }

            public void setTargetFPS(int targetFPS) {
                this.targetFPS = targetFPS;
            }

            public int getZPosition() {
                return zPosition;
            }

            public void setZPosition(int zPosition) {
                this.zPosition = zPosition;
            }

            public PositionDTO getPosition() {
                return position;
            }

            public void setPosition(PositionDTO position) {
                this.position = position;
            }

            public java.util.List<RotateCenterDTO> getRotateCenter() {
                return rotateCenter;
            }

            public void setRotateCenter(java.util.List<RotateCenterDTO> rotateCenter) {
                this.rotateCenter = rotateCenter;
            }

            public ScaleDTO getScale() {
                return scale;
            }

            public void setScale(ScaleDTO scale) {
                this.scale = scale;
            }

            public static class PositionDTO {
                private java.util.List<PositionXDTO> positionX = new java.util.ArrayList<>();
                private java.util.List<PositionXDTO> positionY = new java.util.ArrayList<>();

                public java.util.List<PositionXDTO> getPositionX() {
                    return positionX;
                }

                public void setPositionX(java.util.List<PositionXDTO> positionX) {
                    this.positionX = positionX;
                }

                public java.util.List<PositionXDTO> getPositionY() {
                    return positionY;
                }

                public void setPositionY(java.util.List<PositionXDTO> positionY) {
                    this.positionY = positionY;
                }

                public static class PositionXDTO {
                    public double x;
                    public double y;

                    public double getX() {
                        return x;
                    }

                    public void setX(double x) {
                        this.x = x;
                    }

                    public double getY() {
                        return y;
                    }

                    public void setY(double y) {
                        this.y = y;
                    }
                    private int index;

                    public int getIndex() {
                        return index;
                    }

                    public void setIndex(int index) {
                        this.index = index;
                    }
                }
            }

            public static class RotateCenterDTO {
                private int index;
                private double x;
                private double y;

                public int getIndex() {
                    return index;
                }

                public void setIndex(int index) {
                    this.index = index;
                }

                public double getX() {
                    return x;
                }

                public void setX(double x) {
                    this.x = x;
                }

                public double getY() {
                    return y;
                }

                public void setY(double y) {
                    this.y = y;
                }
            }

            public static class ScaleDTO {
                private ScaleXDTO scaleX;
                private ScaleXDTO scaleY;

                public ScaleXDTO getScaleX() {
                    return scaleX;
                }

                public void setScaleX(ScaleXDTO scaleX) {
                    this.scaleX = scaleX;
                }

                public ScaleXDTO getScaleY() {
                    return scaleY;
                }

                public void setScaleY(ScaleXDTO scaleY) {
                    this.scaleY = scaleY;
                }

                public static class ScaleXDTO {
                    private java.util.List<PointADTO> pointA = new java.util.ArrayList<>();
                    private java.util.List<PointADTO> pointB = new java.util.ArrayList<>();

                    public java.util.List<PointADTO> getPointA() {
                        return pointA;
                    }

                    public void setPointA(java.util.List<PointADTO> pointA) {
                        this.pointA = pointA;
                    }

                    public java.util.List<PointADTO> getPointB() {
                        return pointB;
                    }

                    public void setPointB(java.util.List<PointADTO> pointB) {
                        this.pointB = pointB;
                    }

                    public static class PointADTO {
                        private int index;
                        private double x;
                        private double y;

                        public int getIndex() {
                            return index;
                        }

                        public void setIndex(int index) {
                            this.index = index;
                        }

                        public double getX() {
                            return x;
                        }

                        public void setX(double x) {
                            this.x = x;
                        }

                        public double getY() {
                            return y;
                        }

                        public void setY(double y) {
                            this.y = y;
                        }
                    }
                }
            }
        }
    }

    public static class TransitionsDTO {
        private java.util.List<TransitionDTO> transitions = new java.util.ArrayList<>();

        public java.util.List<TransitionDTO> getTransitions() {
            return transitions;
        }

        public void setTransitions(java.util.List<TransitionDTO> transitions) {
            this.transitions = transitions;
        }

        public static class TransitionDTO {
            private java.util.List<ConditionsDTO> conditions = new java.util.ArrayList<>();
            private java.util.List<TargetsDTO> targets = new java.util.ArrayList<>();

            public java.util.List<ConditionsDTO> getConditions() {
                return conditions;
            }

            public void setConditions(java.util.List<ConditionsDTO> conditions) {
                this.conditions = conditions;
            }

            public java.util.List<TargetsDTO> getTargets() {
                return targets;
            }

            public void setTargets(java.util.List<TargetsDTO> targets) {
                this.targets = targets;
            }

            public static class ConditionsDTO {
                public boolean start;
                private String triggers;

                public String getTriggers() {
                    return triggers;
                }

                public void setTriggers(String triggers) {
                    this.triggers = triggers;
                }
            }

            public static class TargetsDTO {
                private String targetPart;
                private int loop;

                public String getTargetPart() {
                    return targetPart;
                }

                public void setTargetPart(String targetPart) {
                    this.targetPart = targetPart;
                }

                public int getLoop() {
                    return loop;
                }

                public void setLoop(int loop) {
                    this.loop = loop;
                }
            }
        }
    }
}
