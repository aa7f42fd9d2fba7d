/*
 * Turns one face-mode JSON object into a FaceMode holding its transitions and its parts. parse
 * first walks the "transitions" object, collecting every target and every condition across all
 * transitions into flat lists and pairing each target with one condition. It then walks "parts",
 * building one EarsDTO per key with position, scale and rotate-center data from the private
 * helpers. Each part is linked to the first target that names it, and takes that target's loop
 * setting and paired condition. getPositionIndex and getRotateCenterIndex remap a few landmark
 * indices when useZeusees is set.
 */
package com.cyranor.filter.glfilter.resourcest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceModeParse {

    /**
     * Constant switch read by getPositionIndex and getRotateCenterIndex; because it is true, their
     * remapping always applies.
     */
    public static final boolean useZeusees = true;

    public static FaceMode parse(JSONObject json) {

        // This object is returned even when parsing fails: parts and transitions are set only
        // after both sections parse, so any JSONException leaves the FaceMode without them.
        FaceMode faceMode = new FaceMode();

        try {
            JSONObject transitions = json.getJSONObject("transitions");

            Iterator<String> transitionKeys = transitions.keys();

            FaceMode.TransitionsDTO transitionsDTO = new FaceMode.TransitionsDTO();


            // These flat lists span all transitions; targetList and targetConditionList are filled
            // in step, so the i-th target and the i-th entry of targetConditionList form a pair.
            List<FaceMode.TransitionsDTO.TransitionDTO.TargetsDTO> targetList = new ArrayList<>();
            // Every condition from every transition, in reading order; each matched part receives
            // this same list instance as allConditions.
            List<FaceMode.TransitionsDTO.TransitionDTO.ConditionsDTO> conditionsList = new ArrayList<>();
            List<FaceMode.TransitionsDTO.TransitionDTO.ConditionsDTO> targetConditionList = new ArrayList<>();

            while (transitionKeys.hasNext()) {
                String nextKey = transitionKeys.next();
                // Each value under "transitions" must be an object with "conditions" and "targets"
                // arrays; a missing key throws and ends the whole parse.
                JSONObject currentTransition = transitions.getJSONObject(nextKey);

                // Each target is paired with the condition at its index in this transition, or with
                // the transition's last condition when it lists fewer conditions than targets.
                JSONArray conditions = currentTransition.getJSONArray("conditions");
                JSONArray targets = currentTransition.getJSONArray("targets");

                FaceMode.TransitionsDTO.TransitionDTO transitionDTO = new FaceMode.TransitionsDTO.TransitionDTO();
                List<FaceMode.TransitionsDTO.TransitionDTO.TargetsDTO> targetsDTOList = new ArrayList<>();
                transitionDTO.setTargets(targetsDTOList);

                // Each target is added both to this transition and to the flat targetList, so its
                // flat index matches the slot later filled in targetConditionList.
                for (int i = 0; i < targets.length(); i++) {
                    JSONObject targetObj = targets.getJSONObject(i);
                    FaceMode.TransitionsDTO.TransitionDTO.TargetsDTO targetsDTO = new FaceMode.TransitionsDTO.TransitionDTO.TargetsDTO();
                    targetsDTO.setLoop(targetObj.getInt("loop"));
                    targetsDTO.setTargetPart(targetObj.getString("targetPart"));
                    targetsDTOList.add(targetsDTO);
                    targetList.add(targetsDTO);
                }

                List<FaceMode.TransitionsDTO.TransitionDTO.ConditionsDTO> conditionsDTOList = new ArrayList<>();
                transitionDTO.setConditions(conditionsDTOList);

                for (int i = 0; i < conditions.length(); i++) {
                    JSONObject conditionObj = conditions.getJSONObject(i);
                    FaceMode.TransitionsDTO.TransitionDTO.ConditionsDTO conditionsDTO = new FaceMode.TransitionsDTO.TransitionDTO.ConditionsDTO();
                    conditionsDTO.setTriggers(conditionObj.getString("triggers"));
                    conditionsDTOList.add(conditionsDTO);
                    conditionsList.add(conditionsDTO);
                }


                // Example: three targets and two conditions give the pairs target0 with
                // condition0, target1 with condition1 and target2 with condition1; with no
                // conditions every target is paired with null.
                for (int i = 0; i < targetsDTOList.size(); i++) {
                    targetConditionList.add(conditionsDTOList.isEmpty() ? null
                            : conditionsDTOList.get(Math.min(i, conditionsDTOList.size() - 1)));
                }

                transitionsDTO.getTransitions().add(transitionDTO);
            }


            // Parts are read only after all transitions, so targetList and targetConditionList are
            // complete when each part is matched.
            JSONObject parts = json.getJSONObject("parts");

            Iterator<String> keys = parts.keys();

            FaceMode.PartsDTO partsDTO = new FaceMode.PartsDTO();

            ArrayList<FaceMode.PartsDTO.EarsDTO> dtoArrayList = new ArrayList<>();

            while (keys.hasNext()) {
                String nextKey = keys.next();
                // Every key of "parts" is parsed as an EarsDTO, whatever its name, and the key is
                // stored so targets can find it through targetPart.
                JSONObject currentEarsKey = parts.getJSONObject(nextKey);

                FaceMode.PartsDTO.EarsDTO earsDTO = new FaceMode.PartsDTO.EarsDTO();
                earsDTO.setKey(nextKey);

                // These fields are read with getInt, so a missing key or a value that cannot be
                // read as a number throws JSONException and aborts the parse.
                earsDTO.setWidth(currentEarsKey.getInt("width"));
                earsDTO.setHeight(currentEarsKey.getInt("height"));

                earsDTO.setFrameCount(currentEarsKey.getInt("frameCount"));
                earsDTO.setTargetFPS(currentEarsKey.getInt("targetFPS"));
                earsDTO.setZPosition(currentEarsKey.getInt("zPosition"));

                // Position, scale and rotate center are all required, and the same failure rule
                // applies inside these helpers.
                parsePosition(currentEarsKey, earsDTO);

                parseScale(currentEarsKey, earsDTO);

                parseRotateCenter(currentEarsKey, earsDTO);


                // The part is listed before target matching, which then updates this same object
                // in place.
                dtoArrayList.add(earsDTO);

                //根据 transitions 中是否包含 part 的key 设置不同的值


                for (int i = 0; i < targetList.size(); i++) {
                    FaceMode.TransitionsDTO.TransitionDTO.TargetsDTO targetsDTO = targetList.get(i);
                    if (targetsDTO.getTargetPart().equals(earsDTO.getKey())) {
                        // A loop of 0 makes stickerLooping true, and any other value, such as 1,
                        // makes it false.
                        earsDTO.stickerLooping = (targetsDTO.getLoop() == 0);
                        FaceMode.TransitionsDTO.TransitionDTO.ConditionsDTO conditionDTO = targetConditionList.get(i);
                        // start is set on the condition object itself, so every target paired with
                        // that condition, and the same object held in conditionsList, carry the
                        // flag.
                        if (conditionDTO != null && "H.face.appear".equals(conditionDTO.getTriggers())) {
                            conditionDTO.start = true;
                        }
                        earsDTO.conditionsDTO = conditionDTO;
                        earsDTO.allConditions = conditionsList;
                        break;
                    }
                }

                // The same list instance is set on each pass, so after the loop partsDTO holds
                // every part; with an empty "parts" object it is never set.
                partsDTO.setDtoArrayList(dtoArrayList);
            }

            faceMode.setParts(partsDTO);
            faceMode.setTransitions(transitionsDTO);


        } catch (JSONException exception) {
            exception.printStackTrace();
        }


        return faceMode;
    }

    /**
     * Reads the "rotateCenter" array into RotateCenterDTO entries in array order; x and y are read
     * as ints here, unlike the doubles read for position and scale.
     */
    private static void parseRotateCenter(JSONObject currentEarsKey, FaceMode.PartsDTO.EarsDTO dto) throws JSONException {
        JSONArray rotateCenter = currentEarsKey.getJSONArray("rotateCenter");

        List<FaceMode.PartsDTO.EarsDTO.RotateCenterDTO> rotateCenterDTOList = new ArrayList<>();

        for (int i = 0; i < rotateCenter.length(); i++) {
            FaceMode.PartsDTO.EarsDTO.RotateCenterDTO rotateCenterDTO = new FaceMode.PartsDTO.EarsDTO.RotateCenterDTO();
            JSONObject obRotateCenter = rotateCenter.getJSONObject(i);
            rotateCenterDTO.setIndex(obRotateCenter.getInt("index"));
            rotateCenterDTO.setX(obRotateCenter.getInt("x"));
            rotateCenterDTO.setY(obRotateCenter.getInt("y"));

            rotateCenterDTOList.add(rotateCenterDTO);
        }
        dto.setRotateCenter(rotateCenterDTOList);
    }

    /**
     * Returns the stored index, except that with useZeusees set an index of 46 is returned as 69;
     * for example 46 gives 69 and 30 gives 30.
     */
    public static int getRotateCenterIndex(FaceMode.PartsDTO.EarsDTO.RotateCenterDTO rotateCenterDTO) {
        if (useZeusees) {
            if (rotateCenterDTO.getIndex() == 46) {
                return 69;
            }
        }
        return rotateCenterDTO.getIndex();
    }

    /**
     * Builds the ScaleDTO from "scale", which must hold "scaleX" and "scaleY" objects, each with
     * "pointA" and "pointB" arrays whose entries carry index, x and y.
     */
    private static void parseScale(JSONObject currentEarsKey, FaceMode.PartsDTO.EarsDTO dto) throws JSONException {
        FaceMode.PartsDTO.EarsDTO.ScaleDTO scaleDTO = new FaceMode.PartsDTO.EarsDTO.ScaleDTO();
        JSONObject scale = currentEarsKey.getJSONObject("scale");

        JSONObject scaleX = scale.getJSONObject("scaleX");
        JSONArray scaleXPointA = scaleX.getJSONArray("pointA");
        JSONArray scaleXPointB = scaleX.getJSONArray("pointB");

        FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO scaleXDTO = new FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO();
        List<FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO> pointADTOList = new ArrayList<>();

        for (int i = 0; i < scaleXPointA.length(); i++) {
            JSONObject aObj = scaleXPointA.getJSONObject(i);
            FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO pointADTO = new FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO();
            pointADTO.setIndex(aObj.getInt("index"));
            pointADTO.setX(aObj.getDouble("x"));
            pointADTO.setY(aObj.getDouble("y"));
            pointADTOList.add(pointADTO);
        }
        scaleXDTO.setPointA(pointADTOList);


        // pointB entries use the same PointADTO type as pointA; only the list they are set into
        // differs.
        List<FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO> pointBDTOList = new ArrayList<>();
        for (int i = 0; i < scaleXPointB.length(); i++) {
            JSONObject aObj = scaleXPointB.getJSONObject(i);
            FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO pointBDTO = new FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO();
            pointBDTO.setIndex(aObj.getInt("index"));
            pointBDTO.setX(aObj.getDouble("x"));
            pointBDTO.setY(aObj.getDouble("y"));
            pointBDTOList.add(pointBDTO);
        }
        scaleXDTO.setPointB(pointBDTOList);

        scaleDTO.setScaleX(scaleXDTO);


        JSONObject scaleY = scale.getJSONObject("scaleY");
        JSONArray scaleYPointA = scaleY.getJSONArray("pointA");
        JSONArray scaleYPointB = scaleY.getJSONArray("pointB");

        // The Y axis reuses ScaleXDTO and PointADTO, so both axes have the same shape and are told
        // apart only by setScaleX versus setScaleY.
        FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO scaleYDTO = new FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO();
        List<FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO> pointADTOList0 = new ArrayList<>();

        for (int i = 0; i < scaleYPointA.length(); i++) {
            JSONObject aYobj = scaleYPointA.getJSONObject(i);
            FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO pointADTO0 = new FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO();
            pointADTO0.setIndex(aYobj.getInt("index"));
            pointADTO0.setX(aYobj.getDouble("x"));
            pointADTO0.setY(aYobj.getDouble("y"));
            pointADTOList0.add(pointADTO0);
        }
        scaleYDTO.setPointA(pointADTOList0);


        List<FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO> pointBDTOList0 = new ArrayList<>();
        for (int i = 0; i < scaleYPointB.length(); i++) {
            JSONObject aYobj = scaleYPointB.getJSONObject(i);
            FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO pointBDTO0 = new FaceMode.PartsDTO.EarsDTO.ScaleDTO.ScaleXDTO.PointADTO();
            pointBDTO0.setIndex(aYobj.getInt("index"));
            pointBDTO0.setX(aYobj.getDouble("x"));
            pointBDTO0.setY(aYobj.getDouble("y"));
            pointBDTOList0.add(pointBDTO0);
        }
        scaleYDTO.setPointB(pointBDTOList0);

        scaleDTO.setScaleY(scaleYDTO);


        dto.setScale(scaleDTO);
    }

    /**
     * Reads "position", whose "positionX" and "positionY" arrays hold entries with index, x and y,
     * into two lists of PositionXDTO in array order; both axes share that type.
     */
    private static void parsePosition(JSONObject currentEarsKey, FaceMode.PartsDTO.EarsDTO dto) throws JSONException {
        JSONObject position = currentEarsKey.getJSONObject("position");
        JSONArray positionX = position.getJSONArray("positionX");
        JSONArray positionY = position.getJSONArray("positionY");

        FaceMode.PartsDTO.EarsDTO.PositionDTO positionDTO = new FaceMode.PartsDTO.EarsDTO.PositionDTO();

        List<FaceMode.PartsDTO.EarsDTO.PositionDTO.PositionXDTO> positionXDTOList = new ArrayList<>();

        for (int i = 0; i < positionX.length(); i++) {
            JSONObject obj = positionX.getJSONObject(i);
            FaceMode.PartsDTO.EarsDTO.PositionDTO.PositionXDTO positionXDTO = new FaceMode.PartsDTO.EarsDTO.PositionDTO.PositionXDTO();
            positionXDTO.setIndex(obj.getInt("index"));
            positionXDTO.setX(obj.getDouble("x"));
            positionXDTO.setY(obj.getDouble("y"));
            positionXDTOList.add(positionXDTO);
        }

        List<FaceMode.PartsDTO.EarsDTO.PositionDTO.PositionXDTO> positionYDTOList = new ArrayList<>();
        for (int i = 0; i < positionY.length(); i++) {
            JSONObject obj = positionY.getJSONObject(i);
            FaceMode.PartsDTO.EarsDTO.PositionDTO.PositionXDTO positionXDTO = new FaceMode.PartsDTO.EarsDTO.PositionDTO.PositionXDTO();
            positionXDTO.setIndex(obj.getInt("index"));
            positionXDTO.setX(obj.getDouble("x"));
            positionXDTO.setY(obj.getDouble("y"));
            positionYDTOList.add(positionXDTO);
        }

        positionDTO.setPositionX(positionXDTOList);
        positionDTO.setPositionY(positionYDTOList);
        dto.setPosition(positionDTO);
    }


    /**
     * Returns the stored index unless useZeusees is set, in which case 74 becomes 55 and 77
     * becomes 105; any other index, for example 10, comes back unchanged.
     */
    public static int getPositionIndex(FaceMode.PartsDTO.EarsDTO.PositionDTO.PositionXDTO positionXDTO) {
        if (!useZeusees) {
            return positionXDTO.getIndex();
        }

        if (positionXDTO.getIndex() == 74) {
            return 55;
        }

        if (positionXDTO.getIndex() == 77) {
            return 105;
        }

        return positionXDTO.getIndex();
    }
}
